/*
 * Side menu layout: the menu view sits at child index 0 under the content view, and opening the
 * menu slides the content right by getMenuWidth, leaving a strip of content uncovered.
 * onInterceptTouchEvent, onTouchEvent and startsDrag share mDownX, mDownY, mDragging and
 * mMenuShowing. A rightward swipe past a third of the menu width opens the menu, and a tap on the
 * strip closes it. setMenu and setContent must run before showMenu, toggle or any slide, since
 * those use both views.
 */
package cn.talvavo.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding the behind (menu) view and the above (content) view. Showing the menu
 * slides the content right by the menu width, the full width less the behind offset.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	// Touch modes of the content: a swipe from its left margin, or from anywhere, opens the menu.
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIMATION_DURATION = 250;

	private View mMenu;
	private View mContent;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		// Minimum rightward travel, in pixels, before startsDrag counts a move as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Width of the left edge strip used in TOUCHMODE_MARGIN: 48 dp, e.g. 96 px at density 2.
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View view) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = view;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The right margin keeps the menu off the strip that the open content still covers,
		// matching getMenuWidth.
		lp.rightMargin = mBehindOffset;
		// Index 0 puts the menu under the content whichever setter runs first.
		addView(mMenu, 0, lp);
		// A menu replaced while open stays visible.
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	public void setContent(View view) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = view;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
			mMenu.requestLayout();
		}
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	public void showMenu(boolean animate) {
		mMenuShowing = true;
		mMenu.setVisibility(VISIBLE);
		slideContent(getMenuWidth(), animate);
	}

	private void showContent(boolean animate) {
		mMenuShowing = false;
		slideContent(0, animate);
	}

	private int getMenuWidth() {
		// Width 1080 with offset 200 gives 880; before layout (width 0), or with an offset wider
		// than the view, it is 0.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slideContent(int x, boolean animate) {
		// Stops a running slide so the new one starts from the current position; a cancelled
		// animation's end action does not run.
		mContent.animate().cancel();
		Runnable end = new Runnable() {
			@Override
			public void run() {
				// The flag is read when the slide ends, so the menu stays visible under the
				// content while it slides shut.
				if (!mMenuShowing) {
					mMenu.setVisibility(INVISIBLE);
				}
			}
		};
		if (animate) {
			mContent.animate().translationX(x).setDuration(ANIMATION_DURATION).withEndAction(end);
		} else {
			mContent.setTranslationX(x);
			// Without animation, a closing menu is hidden at once.
			end.run();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps an open menu's content at the new menu width after a resize.
		if (mMenuShowing && mContent != null) {
			mContent.setTranslationX(getMenuWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Each gesture starts undecided.
			mDragging = false;
			// With the menu open, a touch on the uncovered strip of content closes it.
			return mMenuShowing && mDownX >= getMenuWidth();
		}
		// Intercepting here takes the rest of the gesture from the children once startsDrag sees a
		// swipe.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			startsDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Only the release moves the content; it does not follow the finger. With a menu
				// width of 880, a swipe over 293 px opens the menu, and a shorter one changes
				// nothing.
				if (ev.getX() - mDownX > getMenuWidth() / 3) {
					showMenu(true);
				}
			} else if (mMenuShowing && ev.getX() >= getMenuWidth()) {
				showContent(true);
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returns true so the layout keeps getting the gesture up to its release.
		return true;
	}

	/**
	 * A rightward swipe on the closed content opens the menu: from anywhere in the fullscreen
	 * touch mode, from the left margin in the margin mode.
	 */
	private boolean startsDrag(MotionEvent ev) {
		// Once true, mDragging stays set until ACTION_UP or ACTION_CANCEL. Example with margin 96
		// and slop 16: a down at x 50, then a move to x 80 with 10 px of vertical travel, gives dx
		// 30, which beats both, so it is a drag.
		if (!mDragging && !mMenuShowing && (mTouchModeAbove == TOUCHMODE_FULLSCREEN
				|| (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth))) {
			float dx = ev.getX() - mDownX;
			mDragging = dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return mDragging;
	}
}
