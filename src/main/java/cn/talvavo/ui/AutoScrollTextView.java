package cn.talvavo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line marquee: after init and startScroll the text runs in from the right edge and out
 * at the left, over and over.
 */
public class AutoScrollTextView extends TextView {
	private String mText = "";
	private float mTextLength;
	private float mViewWidth;
	private float mStep;
	private boolean mScrolling;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Measures the current text. Before the view is laid out, the screen width stands for its
	 * width.
	 */
	public void init(WindowManager windowManager) {
		mText = getText().toString();
		mTextLength = getPaint().measureText(mText);
		mViewWidth = getWidth();
		if (mViewWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			mViewWidth = dm.widthPixels;
		}
		mStep = 0;
	}

	public void startScroll() {
		mScrolling = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!mScrolling) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(mText, mViewWidth - mStep, y, paint);
		mStep += 1;
		if (mStep > mViewWidth + mTextLength) {
			mStep = 0;
		}
		invalidate();
	}
}
