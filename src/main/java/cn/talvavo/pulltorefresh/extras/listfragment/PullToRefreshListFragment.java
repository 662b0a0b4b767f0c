package cn.talvavo.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import cn.talvavo.pulltorefresh.library.PullToRefreshListView;

/**
 * An extension of {@link cn.talvavo.pulltorefresh.extras.listfragment.PullToRefreshBaseListFragment } which
 * returns a {@link android.widget.ListView ListView} to this Fragment. This class is practically identical to
 * {@link android.app.ListFragment ListFragment}.
 * 
 */
public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
