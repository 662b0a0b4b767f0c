/*
 * Pull-to-refresh wrapper for a GridView: the constructors pass straight to PullToRefreshBase, and
 * createRefreshableView returns a new GridView built on the given context.
 */
package cn.talvavo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		return new GridView(context);
	}
}
