/*
 * Setters for a loading indicator: labels for the pull, release and refreshing states, a
 * last-updated label, its drawable and typeface.
 */
package cn.talvavo.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLoadingDrawable(Drawable drawable);
	
	void setTextTypeface(Typeface tf);
	
	void setLastUpdatedLabel(CharSequence label);

}
