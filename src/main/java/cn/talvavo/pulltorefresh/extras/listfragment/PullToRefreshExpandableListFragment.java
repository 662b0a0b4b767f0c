package cn.talvavo.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.talvavo.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * An extension of {@link cn.talvavo.pulltorefresh.extras.listfragment.PullToRefreshBaseListFragment } which
 * returns a {@link android.widget.ExpandableListView ExpandableListView} to this Fragment. This class is
 * used like a ListFragment, but its ExpandableListAdapter is set on getPullToRefreshListView().getRefreshableView().
 * 
 */
public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
