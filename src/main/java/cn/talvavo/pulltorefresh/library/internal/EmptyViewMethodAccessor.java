/*
 * Two entry points that attach an empty view to a view.
 */
package cn.talvavo.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
