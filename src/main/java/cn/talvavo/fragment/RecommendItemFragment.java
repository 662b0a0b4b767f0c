/*
 * Shows one day's recommended programmes in a pull-to-refresh list. onCreateView inflates the
 * layout and wires touch and scroll handling in setView. It then starts InfoTask, which fetches
 * the ProgramList off the main thread and, unless CommonUtils.disposeDataException returns true
 * for the result, calls setListView to build the adapter. setListView also publishes the first
 * programme's lunar date, weather and temperature to RecommendFragment under this fragment's text
 * key. The scroll and touch listeners share mFirstVisibleItem, so a release snaps the list to the
 * row the scroll listener last reported.
 */
package cn.talvavo.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.talvavo.adapter.RecommendItemListAdapter;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.util.CommonUtils;

/**
 * The system recreates fragments through the no-argument constructor, so text passed in is kept
 * in the arguments, which onCreate reads back.
 */
@SuppressLint("ValidFragment")
public class RecommendItemFragment extends BaseFragment {
	String text = "推荐子页面";
	MainActivity mMain = null;
	PullToRefreshListView listView;
	public RecommendItemListAdapter recommendItemListAdapter;
	public ProgramList programList;
	ListView actualListView;
	/**
	 * First visible row as last reported by onScroll; the touch listener reads it on release and
	 * may add one to it.
	 */
	int mFirstVisibleItem = 0;
	int selectPos = 0;
	String wetherInfo = "";
	int verticalMinistance = 50;
	int minVelocity = 50;
	float x;
	private float yy;
	private float ux;

	public RecommendItemFragment() {
		super();
	}

	public RecommendItemFragment(String text) {
		super();
		Bundle args = new Bundle();
		args.putString("text", text);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMain = (MainActivity) getActivity();
		if (getArguments() != null) {
			text = getArguments().getString("text");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_recommenditem, null);
		setView(view);
		new InfoTask().execute();
		return view;
	}

	private void setView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		actualListView = listView.getRefreshableView();

		actualListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ux = event.getX();
					// A release more than 5 pixels to the right of the press (x - ux below -5)
					// moves one row on, and any other release keeps the current row. Either way
					// the list snaps so that row sits at the top, and the event is consumed.
					// Example: press at 100 and release at 120 gives -20, so row 4 becomes 5.
					if (x - ux > 5) {

					} else if (x - ux < -5) {
						mFirstVisibleItem++;
					}
					actualListView.setSelectionFromTop(mFirstVisibleItem, 0);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancelled gesture is handled exactly like a release, using the last x the
					// event reports.
					ux = event.getX();
					if (x - ux > 5) {

					} else if (x - ux < -5) {
						mFirstVisibleItem++;
					}
					actualListView.setSelectionFromTop(mFirstVisibleItem, 0);
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Moves return false, so the list's own scrolling still runs while the finger
					// is down.
					return false;
				}
				return false;
			}
		});

		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	private void setWeatherButton() {
		// The local text shadows the field. The key is this.text (the day), and the value is
		// "lunar|weather|temperature" of the first programme, or empty when there is no list or it
		// has no entries.
		String text = "";
		if (programList != null) {
			if (programList.getProgramDetails().size() != 0)
				text = programList.getProgramDetails().get(0).getLunarCalendar() + "|" + programList.getProgramDetails().get(0).getWeather() + "|" + programList.getProgramDetails().get(0).getTemperature();
		}
		RecommendFragment.weatherInfos.put(this.text, text);
		RecommendFragment.setWeather();
	}

	public void setListView() {
		recommendItemListAdapter = new RecommendItemListAdapter(mMain,
				actualListView, programList);
		actualListView.setAdapter(this.recommendItemListAdapter);
		// The adapter is given the pull-to-refresh view's measured height, which is 0 if the view
		// has not been measured yet.
		int height = listView.getMeasuredHeight();
		recommendItemListAdapter.setHeight(height);
		recommendItemListAdapter.notifyDataSetChanged();

		setWeatherButton();
	}

	class InfoTask extends AsyncTask<Void, Void, ProgramList> {

		@Override
		protected ProgramList doInBackground(Void... params) {
			// Always fetches without refresh here, using the day in text. The result is stored in
			// programList as well as returned, because setListView reads the field.
			boolean isRefresh = false;
			programList = GetReturnData.getRecommendList(text, isRefresh);
			return programList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ProgramList result) {
			// When disposeDataException returns true, no adapter is built and no weather is
			// published.
			if (CommonUtils.disposeDataException(result)) {
				return;
			}

			setListView();
		}

	}

}
