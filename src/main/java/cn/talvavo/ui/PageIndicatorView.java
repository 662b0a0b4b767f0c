/*
 * Draws the page dots itself in onDraw from mTotalPage and mCurrentPage, and each setter triggers
 * a redraw.
 */
package cn.talvavo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is white.
 */
public class PageIndicatorView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;
	private int mTotalPage;
	private int mCurrentPage;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 12 * density;
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is the left dot's centre, chosen so the row is centred: width 300 px, 5 pages and
		// spacing 24 px give x = 102, with dots from 102 to 198. No pages draws nothing, and a
		// current page out of range leaves every dot gray.
		float x = (getWidth() - (mTotalPage - 1) * mSpacing) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * mSpacing, y, mRadius, mPaint);
		}
	}
}
