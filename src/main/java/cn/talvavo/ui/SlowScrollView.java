/*
 * Horizontal scroll view that cuts every fling's starting speed to a quarter.
 */
package cn.talvavo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose flings travel a quarter as fast.
 */
public class SlowScrollView extends HorizontalScrollView {

	public SlowScrollView(Context context) {
		super(context);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void fling(int velocityX) {
		// Integer division, so 4000 px/s becomes 1000 and speeds under 4 become 0.
		super.fling(velocityX / 4);
	}
}
