/*
 * Hosts PullToRefreshListFragment and PullToRefreshExpandableListFragment in a plain
 * FragmentActivity. It checks that each shows its rows inside the pull-to-refresh view and reports
 * a refresh when dragged down. add commits the fragment and runs pending transactions, so the view
 * exists when add returns. pull replays a down, move, move, up touch sequence and collects the
 * views passed to the refresh listener.
 */
package cn.talvavo.pulltorefresh.extras.listfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.talvavo.host.Host;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {
	private static FragmentActivity add(ListFragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Executes the commit now so getView and getListView work as soon as add returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	/** Drags the view down from its top by twice the refresh threshold and lets go; gives the refreshes heard. */
	private static List<PullToRefreshBase<?>> pull(PullToRefreshBase<?> view) {
		// Runs queued main-looper work first so that it is done before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		List<PullToRefreshBase<?>> heard = new ArrayList<>();
		view.setOnRefreshListener(heard::add);
		float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
		// The first move passes touch slop by one pixel, and the second goes the extra distance.
		// With a touch slop of 8 and density 1.0, the moves land at y = 9 and y = 249.
		float far = slop + 2 * 2 * 60 * view.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		float[] ys = {0, slop, far, far};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			// All events share the down time t, step 10 ms apart and use x = 10; each is recycled
			// once dispatched.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], 10, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		return heard;
	}

	@Test
	public void listFragmentShowsItsListAndRefreshesWhenPulled() {
		PullToRefreshListFragment fragment = new PullToRefreshListFragment();
		add(fragment);
		fragment.setListAdapter(new ArrayAdapter<String>(fragment.getActivity(), android.R.layout.simple_list_item_1,
				new String[] {"早安麦播", "戏曲大观"}));
		PullToRefreshBase<?> view = fragment.getPullToRefreshListView();
		assertSame(view.getRefreshableView(), fragment.getListView());
		assertTrue(view.isShown());
		// (?s) lets . cross newlines, so both names must appear in order, with the second one
		// ending the text.
		assertTrue(Host.screen(fragment.getView()).matches("(?s).*早安麦播\n.*戏曲大观\n"));

		assertEquals(Collections.singletonList(view), pull(view));
		// Right after the pull, the refreshing text leads the screen; onRefreshComplete then
		// removes it.
		assertTrue(Host.screen(view).startsWith("正在刷新..."));
		view.onRefreshComplete();
		assertFalse(Host.screen(view).contains("正在刷新..."));
	}

	@Test
	public void expandableListFragmentShowsItsListAndRefreshesWhenPulled() {
		PullToRefreshExpandableListFragment fragment = new PullToRefreshExpandableListFragment();
		FragmentActivity activity = add(fragment);
		List<Map<String, String>> groups = Arrays.asList(Collections.singletonMap("name", "京剧"));
		List<List<Map<String, String>>> children = Arrays.asList(Arrays.asList(Collections.singletonMap("name", "空城计")));
		ExpandableListView list = fragment.getPullToRefreshListView().getRefreshableView();
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_expandable_list_item_1,
				new String[] {"name"}, new int[] {android.R.id.text1}, children, android.R.layout.simple_list_item_1,
				new String[] {"name"}, new int[] {android.R.id.text1}));
		// The adapter went to the ExpandableListView directly, not through setListAdapter, so the
		// list is switched to shown by hand.
		fragment.setListShown(true);
		// Expanding group 0 adds the child row to the adapter's count, so screen lists it under
		// its group.
		list.expandGroup(0);
		assertSame(list, fragment.getListView());
		assertTrue(fragment.getPullToRefreshListView().isShown());
		assertTrue(Host.screen(fragment.getView()).matches("(?s).*京剧\n.*空城计\n"));

		assertEquals(1, pull(fragment.getPullToRefreshListView()).size());
	}
}
