/*
 * Shows one day's recommended programmes as a vertically paged ViewPager, one page per programme.
 * If no adapter survives from an earlier view, onCreateView starts InfoTask, which shows a loading
 * dialog, fetches the ProgramList for strDate and then calls setViewPager. Otherwise it reattaches
 * the existing adapter without refetching. Both paths publish the first programme's weather line
 * to RecommendFragment. While the view exists, a receiver registered on the activity listens for
 * ACTION_GOTOFIRST and jumps the pager back to page 0.
 */
package cn.talvavo.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvavo.adapter.RecommendItemPagerAdapter1;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CacheUtils;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.DateUtils;

import java.util.HashMap;

/**
 * The no-argument constructor is used on recreation, so the day passed in is kept in the
 * arguments, which onCreate reads back into text and strDate.
 */
@SuppressLint("ValidFragment")
public class RecommendItemFragment1 extends BaseFragment {
	TextView info;
	String text = "推荐子页面";
	String strDate = "";
	MainActivity mMain = null;
	int selectItem = 0;
	/**
	 * Kept across loads: once set to true for today's date, it stays true.
	 */
	boolean isRefresh = false;
	DirectionalViewPager viewPager;
	RecommendItemPagerAdapter1 recommendItemPagerAdapter1;
	ProgramList programList;
	FirstRecevier firstRecevier;
	/**
	 * Action string for the broadcast that returns the pager to its first page; FirstRecevier
	 * matches on it.
	 */
	public static final String ACTION_GOTOFIRST = "ACTION_GOTOFIRST";

	public RecommendItemFragment1() {
		super();
	}

	public RecommendItemFragment1(String text) {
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
			strDate = text;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroyView, as this runs again each time the view
		// is rebuilt. Both calls use mMain so the receiver pairs up.
		initFirstBroadCast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_recommenditem1, null);
		setView(view);
		setListener();
		// The adapter field outlives the view, so a rebuilt view reuses the loaded data. The
		// offscreen limit equals the page count so that every page fragment stays attached.
		if (recommendItemPagerAdapter1 == null) {
			new InfoTask().execute();
		} else {
			setWeatherButton();
			int count = recommendItemPagerAdapter1.getCount();
			viewPager.setOffscreenPageLimit(count);
			viewPager.setAdapter(recommendItemPagerAdapter1);
		}
		return view;
	}

	private void setView(View view) {
		viewPager = (DirectionalViewPager) view.findViewById(R.id.viewPager);
		// vertical paging
		viewPager.setOrientation(DirectionalViewPager.VERTICAL);
		// Keeps one neighbour on each side until data arrives; setViewPager then raises the limit.
		viewPager.setOffscreenPageLimit(1);
	}

	private void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectItem = position;
				// selectItem records the current page, and the adapter is asked to refresh its
				// pages.
				recommendItemPagerAdapter1.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void goToFirstItem() {
		// The guard covers a broadcast that arrives before the view or the data exist, or for a
		// day with no programmes.
		if (viewPager != null && recommendItemPagerAdapter1 != null
				&& recommendItemPagerAdapter1.getCount() > 0) {
			viewPager.setCurrentItem(0);
		}
	}

	public void setViewPager() {
		setWeatherButton();
		int count = programList.getProgramDetails().size();
		// Every programme page is kept loaded; for example, 8 programmes give a limit of 8. The
		// date is passed to the pager adapter along with the list.
		viewPager.setOffscreenPageLimit(count);
		recommendItemPagerAdapter1 = new RecommendItemPagerAdapter1(
				getChildFragmentManager(), programList, strDate);
		viewPager.setAdapter(recommendItemPagerAdapter1);
	}

	private void setWeatherButton() {
		String text = "";
		if (programList != null) {
			if (programList.getProgramDetails().size() != 0)
				text = programList.getProgramDetails().get(0).getLunarCalendar() + "|"
						+ programList.getProgramDetails().get(0).getWeather()
						+ "|"
						+ programList.getProgramDetails().get(0)
								.getTemperature();
		}
		RecommendFragment.weatherInfos.put(this.text, text);
		RecommendFragment.setWeather();
	}

	private void initFirstBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_GOTOFIRST);
		firstRecevier = new FirstRecevier();
		mMain.registerReceiver(firstRecevier, filter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMain.unregisterReceiver(firstRecevier);
	}

	public class FirstRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any ACTION_GOTOFIRST broadcast sent to the activity returns this pager to page 0.
			if (intent.getAction().equals(ACTION_GOTOFIRST)) {
				Bundle bundle = intent.getExtras();
				String title = bundle.getString("cmd");
				goToFirstItem();
			}
		}
	}

	class InfoTask extends AsyncTask<Void, Void, ProgramList> {

		@Override
		protected ProgramList doInBackground(Void... params) {
			// Today's date asks getRecommendList for a refresh; other days pass the current flag,
			// which starts as false.
			if (strDate.equals(DateUtils.getStringDateShort()))
				isRefresh = true;
			programList = GetReturnData.getRecommendList(strDate, isRefresh);
			return programList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 if(lDialog==null){
			 lDialog=new LoadingDialog(mMain);
			 lDialog.setCancelable(false);
			 }
			 lDialog.show();
		}

		@Override
		protected void onPostExecute(ProgramList result) {
			 // The dialog is dismissed before the error check so it closes whatever the outcome.
			 lDialog.dismiss();
			if (CommonUtils.disposeDataException(result)) {
				return;
			}
			// An empty day clears the cache entry for the RecommendList request with
			// RecommendBDate set to this date, so a later load asks again. The pager is still
			// built, with no pages.
			if(result.getProgramDetails().size() == 0){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("RecommendBDate", strDate);
				String url = ApiName.getApiGetUrl(ApiName.name.RecommendList, map);
				CacheUtils.clearCacheByUrl(url);
			}
			setViewPager();
		}

	}

}
