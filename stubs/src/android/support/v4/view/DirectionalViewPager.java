// Stand-in for the DirectionalViewPager library (not served): a support ViewPager that pages sideways (0) or up and down (1).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private boolean vertical;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** HORIZONTAL pages sideways, VERTICAL pages up and down. */
	public void setOrientation(int orientation) {
		vertical = orientation == VERTICAL;
		if (vertical) {
			setOverScrollMode(OVER_SCROLL_NEVER);
			setPageTransformer(false, new VerticalTransformer());
		} else {
			setPageTransformer(false, null);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!vertical) {
			return super.onInterceptTouchEvent(ev);
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!vertical) {
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(swapXY(ev));
	}

	/** Turns a vertical move into the horizontal one ViewPager pages by (and back again). */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	/** Undoes the sideways offset of each page and stacks the pages one above the other. */
	private static class VerticalTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(page.getHeight() * position);
		}
	}
}
