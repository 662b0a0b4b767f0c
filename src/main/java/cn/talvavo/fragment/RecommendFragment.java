/*
 * Shows a strip of seven date tabs, today followed by the six days before it, above a horizontal
 * pager holding one page per day. The strip, pager, day and month labels, weather text and
 * activity background are kept in step. Dragging over the tabs calls Touched, which lifts the
 * touched tab and sets the others lower the farther away they are. Lifting the finger, or swiping
 * the pager, calls Selected, which commits the choice and starts the scrollTo runnable to centre
 * the tab. The tab dates, weather map, current index and weather views are static, so the static
 * setWeather works without an instance and sees whichever values were assigned last.
 */
package cn.talvavo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvavo.adapter.RecommendItemPagerAdapter;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.DateInfo;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.SlowScrollView;
import cn.talvavo.ui.TabView;
import cn.talvavo.util.DateUtils;
import cn.talvavo.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecommendFragment extends BaseFragment{

	FragmentTransaction fragmentTransaction;//碎片管理器
	//titlebar
	String text = "推荐";
	/**
	 * Taken from getActivity in onCreate and used for the inflater, the animations and the sliding
	 * menu.
	 */
	MainActivity mMain = null;
	
	ImageView img_arrow;

	/**
	 * Assigned in setView and read by the static setWeather.
	 */
	public static TextView text_cday,text_weather,text_temperature;
	/**
	 * Index 0 is today, and each later index is one day earlier; tab, page and index positions all
	 * follow this order.
	 */
	public static ArrayList<DateInfo> mTabs;
	/**
	 * Keyed by a tab's date string. initData replaces it with an empty map, and this class adds no
	 * entries.
	 */
	public static HashMap<String, String> weatherInfos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMain = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_recommend, null);
		
		// The order matters: InitTabViews needs the dates from initData and the ll_tabs container
		// found in setRecommendView, and setViewPager needs the pager.
		initData();
		setView(view);
		setRecommendView(view);
		setListener();
		
		InitTabViews();
		setViewPager();
		
		return view;
	}

	private void initData() {
		weatherInfos=new HashMap<String, String>();
		
		mInflater = LayoutInflater.from(mMain);
		// screenW/7 is the slot width used by the touch and scroll arithmetic.
		screenW=ScreenUtils.getInstance().getWidth();
		
		// today first, then the six days before it
		String[] mStrings = new String[7];
		Date nowDate=new Date();
		for (int i = 0; i < mStrings.length; i++) {
			if (i==0) {
				mStrings[i]=DateUtils.getStringDateShort();
			}else{
				// Steps back one day, 86,400,000 ms, per entry, so index 6 is six days before
				// today.
				nowDate.setTime(nowDate.getTime()-24*3600*1000);
				mStrings[i]=DateUtils.dateToStr(nowDate);
			}
		}

		mTabs = new ArrayList<DateInfo>();
		for (String s : mStrings)
			mTabs.add(new DateInfo(DateUtils.strToDate(s)));
	}
	
	//Defined variables
	private List<TabView> mTabViews;
	/**
	 * mOldHeights holds each tab's current vertical offset, which is where its next animation
	 * starts; mHeights collects the new targets.
	 */
	private List<Integer> mOldHeights,mHeights;
	private int screenW;
	LayoutInflater mInflater;
	public static final int GESTURE_UP = 0;
	public static final int GESTURE_DOWN = 1;
	public static final int GESTURE_LEFT = 2;
	public static final int GESTURE_RIGHT = 3;
	
	/**
	 * Index of the tab currently touched or selected, shared by the touch handler, Touched,
	 * Selected, scrollTo and setWeather.
	 */
	public static int currIndex;
	
	//UI
	RelativeLayout titlebar;
	TextView titlebar_logo;
	LinearLayout ll_tabs;
	SlowScrollView hsrcoll;
	DirectionalViewPager mPager;
	TextView text_day,text_month;

	public void InitTabViews() 
	{
		mTabViews = new ArrayList<TabView>();
		mOldHeights=new ArrayList<Integer>();
		mHeights=new ArrayList<Integer>();
		for (int i = 0; i < mTabs.size(); i++)
		{
			mTabViews.add(setTabView(mTabs.get(i)));
			ll_tabs.addView(mTabViews.get(i));
			// Every tab starts lowered by defaultHeight.
			mOldHeights.add(defaultHeight);
			mHeights.add(defaultHeight);
			// Each listener keeps the index of its own tab, so a drag that begins on tab 2 is
			// measured from tab 2.
			mTabViews.get(i).setOnTouchListener(new MyTouchListener(i));
		}
	}
	
	public class MyTouchListener implements View.OnTouchListener 
	{
		private int index=0;
		public MyTouchListener(int i) {
			this.index=i;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// snap the touch point to the centre of its tab
				oldx=event.getX();
				// For example, with a slot of 102 px, x = 130 leaves 28, which is not 51, so x
				// becomes 130 - 28 + 51 = 153, the centre of that slot.
				if (oldx%(screenW/7)!=(screenW/7)/2) {
					oldx=oldx-oldx%(screenW/7)+(screenW/7)/2;
				}
				currIndex = this.index;
				Touched(currIndex);
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger commits whichever tab the drag last reached.
				Selected(currIndex);
				break;
			case MotionEvent.ACTION_MOVE: 
				float newx=event.getX();
				// The cast applies before the division, so this counts whole tab widths dragged.
				// For example, 250 px with a width of 102 moves two tabs. A drag past the first or
				// last tab stays on it.
				currIndex = Math.max(0, Math.min(mTabs.size()-1, index+(int)(newx-oldx)/(screenW/7)));
				Touched(currIndex);
				break;
			case MotionEvent.ACTION_CANCEL:
				Selected(currIndex);
				break;
			default:
				// Other actions are not consumed.
				return false;
			}
			return true;
		}
	}
	
	public void Touched(int index) {
		currIndex = index;
		mHeights=new ArrayList<Integer>();
		for (int i = 0; i < mTabViews.size(); i++) {
			if (i==index) {
				// The touched tab rises from its current offset to 0.
				TranslateAnimation go = new TranslateAnimation(0, 0, mOldHeights.get(i),0);
				go.setFillAfter(true);
				go.setInterpolator(AnimationUtils.loadInterpolator(mMain, android.R.anim.accelerate_decelerate_interpolator));
				go.setDuration(defaultDuration);
				mTabViews.get(i).startAnimation(go);
				mHeights.add(0);
			}else if(Math.abs(i-currIndex)<7){
				// Distance 1 gives 14 and distance 3 gives 32; these are raw pixels, not scaled by
				// density as defaultHeight is.
				int hh=(Math.abs(i-currIndex)*9+5);
				{
					mHeights.add(hh);
					TranslateAnimation go = new TranslateAnimation(0, 0, mOldHeights.get(i),mHeights.get(i));
					go.setFillAfter(true);
					go.setInterpolator(AnimationUtils.loadInterpolator(mMain, android.R.anim.overshoot_interpolator));
					go.setDuration(defaultDuration);
					mTabViews.get(i).startAnimation(go);
				}
			}else {
				mHeights.add(defaultHeight);
			}
		}
		// The next animation starts where this one ended, because setFillAfter keeps each tab at
		// its end offset.
		mOldHeights=mHeights;
	}
	
	/**
	 * Moves the pager, shows the tab's day and month, and stores its week value for the shared
	 * colour and the activity background. The other tabs then settle to defaultHeight, the next
	 * animations start from there, and the strip scrolls.
	 */
	public void Selected(int index) {
		currIndex = index;
		mHeights=new ArrayList<Integer>();
		mPager.setCurrentItem(index);
		text_day.setText(String.valueOf(mTabs.get(index).getDay()));
		text_month.setText(String.valueOf(mTabs.get(index).getMonth())+"月");
		ApiName.curWeekColor=mTabs.get(index).getWeek();
		mMain.setBackgroundColor(mTabs.get(index).getWeek());
		// Must come after currIndex is set, since setWeather reads the tab at currIndex.
		setWeather();
		
		for (int i = 0; i < mTabViews.size(); i++) {
			if (i==index) {
				TranslateAnimation go = new TranslateAnimation(0, 0, mOldHeights.get(i),0);
				go.setFillAfter(true);
				go.setInterpolator(AnimationUtils.loadInterpolator(mMain, android.R.anim.accelerate_decelerate_interpolator));
				go.setDuration(defaultDuration);
				mTabViews.get(i).startAnimation(go);
				mHeights.add(0);
			}else if(Math.abs(i-currIndex)<7){
				{
					// Unlike in Touched, every other tab returns to the same defaultHeight,
					// whatever its distance.
					TranslateAnimation go = new TranslateAnimation(0, 0, mOldHeights.get(i),defaultHeight);
					go.setFillAfter(true);
					go.setInterpolator(AnimationUtils.loadInterpolator(mMain, android.R.anim.overshoot_interpolator));
					go.setDuration(defaultDuration);
					mTabViews.get(i).startAnimation(go);
					mHeights.add(defaultHeight);
				}
			}else {
				mHeights.add(defaultHeight);
			}
		}
		mOldHeights=mHeights;
		scrollTo();
	}
	

	/**
	 * oldposition is the last scroll target and oldwidth the position the runnable has reached.
	 */
	int width=0,oldposition=0,oldwidth=0;
	boolean isRight=true;	//微调动画 向右否
	int speed=1;			//微调速度
	float oldx=0;
	int mCurrentItem=0;
	private void scrollTo() {
		// The target places the selected tab fourth of seven. For example, with a 102 px slot,
		// index 5 gives 204 and index 0 gives -306.
		width=(screenW/7)*(currIndex-3);
		if (width>oldposition) {
			// Each step is one pixel more than the number of slots to travel. Moving from 0 to 204
			// is two slots, so the step is 3 px.
			speed=((width-oldposition)/(screenW/7))+1;
			isRight=true;
			oldposition=width;
		}else if (width<oldposition) {
			speed=((oldposition-width)/(screenW/7))+1;
			isRight=false;
			oldposition=width;
		}
		// When the target is unchanged, speed and direction keep their previous values.
		handler.post(runnable);
	}
	
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() 
	{  
		public void run(){  
			// Rightward steps repeat every 10 ms; leftward steps repeat every 5 ms.
			if(isRight)
			{
				oldwidth+=speed;
				if(oldwidth<=width)
				{
					hsrcoll.smoothScrollTo(oldwidth, 0);
					handler.postDelayed(this, 10); //10ms后再执行线程  
				}else {
					// Once the next step would pass the target, the target is recorded as reached
					// and no further step is posted.
					oldwidth=width;
				}
			}else 
			{
				oldwidth-=speed;
				if(oldwidth>=width)
				{
					hsrcoll.smoothScrollTo(oldwidth, 0);
					handler.postDelayed(this, 5); //5ms后再执行线程  
				}else {
					oldwidth=width;
				}
			}  
		}  
	};

	private TabView setTabView(DateInfo dateInfo) {
		TabView mTabView = new TabView(mMain, null, dateInfo);
		// With screenW = 720, each tab is (720 - 20) / 7 = 100 px wide and defaultBQHeight high.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((screenW-20)/7, defaultBQHeight);
		mTabView.setLayoutParams(lp);
		return mTabView;
		
	}

	public void setViewPager ()
	{
		// Runs on the main thread about 10 ms later, after onCreateView has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (recommendItemPagerAdapter==null) {
					// The adapter is built once per instance, on the child fragment manager, so
					// the day pages belong to this fragment.
					recommendItemPagerAdapter=new RecommendItemPagerAdapter(getChildFragmentManager(),mTabs);
				}
				
				mPager.setAdapter(recommendItemPagerAdapter);
				mPager.setCurrentItem(0);
				// Makes the first selection, so the labels, colour, weather and strip are set for
				// today.
				Selected(0);
			}
		}, 10);
	}
	
	private void setView(View view) {
		titlebar = (RelativeLayout) view.findViewById(R.id.titlebar);
		titlebar_logo = (TextView) view.findViewById(R.id.titlebar_logo);
		titlebar_menu = (Button) view.findViewById(R.id.titlebar_menu);
		
		text_day = (TextView) view.findViewById(R.id.text_day);
		text_month = (TextView) view.findViewById(R.id.text_month);
		text_cday = (TextView) view.findViewById(R.id.text_cday);
		
		text_weather = (TextView) view.findViewById(R.id.text_weather);
		text_temperature = (TextView) view.findViewById(R.id.text_temperature);
		
		titlebar_menu.setVisibility(View.VISIBLE);
		titlebar_logo.setVisibility(View.VISIBLE);
		titlebar.setVisibility(View.VISIBLE);
		img_arrow=(ImageView) view.findViewById(R.id.img_arrow);
	}

	/**
	 * Thirty units times the scaled density: at a density of 2 this is 60 px.
	 */
	int defaultHeight = (int) (30*ScreenUtils.getInstance().getScaledDensity());
	int defaultDuration = 50;
	int defaultBQHeight = (int) (60*ScreenUtils.getInstance().getScaledDensity());
	
	private void setRecommendView(View view) {
		ll_tabs=(LinearLayout) view.findViewById(R.id.ll_tabs);
		
		hsrcoll=(SlowScrollView) view.findViewById(R.id.rl_bottom);
		mPager = (DirectionalViewPager) view.findViewById(R.id.viewpager);
		mPager.setOrientation(DirectionalViewPager.HORIZONTAL);
		// A limit of seven keeps every one of the seven day pages alive.
		mPager.setOffscreenPageLimit(7);
		
		
	}
	
	private void setListener() {
		titlebar_menu.setOnClickListener(onClickListener);
		titlebar_logo.setOnClickListener(onClickListener);
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false leaves swipes to the pager itself.
				return false;
			}
		});
		mPager.setOnPageChangeListener(new RecommendFragment.MyOnPageChangeListener());
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_menu:
				mMain.getSlidingMenu().toggle();
				break;
			case R.id.titlebar_logo:
				// The logo sends the "goToFirst" command to RecommendItemFragment1's broadcast
				// action.
				sendBroadCast("goToFirst");
				break;
			default:
				break;
			}
		}
	};
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The arrow is blanked during a page scroll and shown again 10 ms after each scroll
			// callback.
			img_arrow.setBackgroundResource(R.drawable.bg_trans);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					img_arrow.setBackgroundResource(R.drawable.icon_arrow_down);
				}
			}, 10);
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe goes through the same commit path as lifting a finger on a tab.
			Selected(position);
		}
	}

	//recommendFragments
	RecommendItemPagerAdapter recommendItemPagerAdapter;
	List<RecommendItemFragment1> mFragments;
	/**
	 * weatherInfos maps a tab's date string to "a|b|c", which is split on '|' into three fields;
	 * an empty field stays, so "a|b|" shows no temperature. With no usable entry, all three views
	 * are cleared.
	 */
	public static void setWeather() {
		// The key is the date string of the tab at currIndex.
		String key=mTabs.get(currIndex).getStrDate();
		
		String weather=weatherInfos.get(key);
		if (weather!=null&&weather.length()>0&&weather.contains("|")) {
			String[] list = weather.split("\\|", -1);
			if (list.length!=0&&list[0]!=null) {
				text_cday.setText(list[0]);
				text_weather.setText(list[1]);
				text_temperature.setText(list[2]);
				return;
			}
		}
		text_cday.setText("");
		text_weather.setText("");
		text_temperature.setText("");
	}

	public void sendBroadCast(String cmd) 
	{
		// Sent through the application-wide controller, with the command in the "cmd" extra.
		Intent intent = new Intent(RecommendItemFragment1.ACTION_GOTOFIRST);
		intent.putExtra("cmd", cmd);
		ApplicationController.getInstance().sendBroadcast(intent);
	}
}
