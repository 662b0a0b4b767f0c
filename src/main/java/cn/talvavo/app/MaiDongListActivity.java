/*
 * Shows an ad gallery that rotates on its own above a two-column pull-to-refresh grid of programs.
 * onCreate reads the category from the launching intent, builds the views, wires the listeners,
 * starts the rotation timer and runs InfoTask. InfoTask fetches the ad list and the program list
 * off the main thread into the shared fields advertisingList and programList, then fills the
 * gallery and the grid from them. A timer posts a message to handler every 5 seconds to advance
 * the gallery; onPause stops the timer and onResume starts it again.
 */
package cn.talvavo.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.adapter.AdAdapter;
import cn.talvavo.adapter.MaiUnionAdapter;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshGridView;
import cn.talvavo.ui.CustomGallery;
import cn.talvavo.ui.PageIndicatorView;
import cn.talvavo.util.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MaiDongListActivity extends BaseActivity{
	
	LinearLayout layout;
	CustomGallery gallery_ad;
	PageIndicatorView pageIndicatorView;
	PullToRefreshGridView gridView;
	
	String text = "麦动列表";
	String BPID = "";
	int ProgramType = 3;
	ProgramList programList = null;
	int CurrentPage = 1;
	int PageSize = 5;
	int AType = 2;
	
	AdvertisingList advertisingList;
	AdAdapter adAdapter;
	MaiUnionAdapter maiUnionAdapter;
	
	//定时器任务  
	private Timer timer = new Timer();
	private TimerTask task;
	//消息处理对象
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Moves to the next item unless the current one is the last, then wraps. With 4 ads,
			// positions 0, 1 and 2 advance and position 3 goes back to 0. While no adapter exists
			// yet, the position is always reset to 0.
			int pos_gallery = gallery_ad.getSelectedItemPosition();
			if(adAdapter != null && pos_gallery <= adAdapter.getCount() - 2){
				pos_gallery++;
			}else{
				pos_gallery = 0;
			}
			gallery_ad.setSelection(pos_gallery);
			// The indicator is given the same position as the gallery so the two stay in step.
			pageIndicatorView.setCurrentPage(pos_gallery);
		}

	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maidong);
        
        initData();
        setView();
        setListener();
        
        initTimeTask();
        
        new InfoTask().execute();
    }
    
    private void initData(){
    	// Intent extras override the field defaults. ProgramType falls back to 3 when absent,
    	// while text and BPID become null if their extras are missing.
    	text = getIntent().getStringExtra("ParentName");
    	ProgramType = getIntent().getIntExtra("ProgramType", 3);
    	BPID = getIntent().getStringExtra("ID");
    }
    
    private void setView(){
    	layout = (LinearLayout) findViewById(R.id.layout);
    	
    	titlebar = (LinearLayout) findViewById(R.id.titlebar);
    	titlebar_name = (TextView) findViewById(R.id.titlebar_name);
    	titlebar_right = (Button) findViewById(R.id.titlebar_right);
    	titlebar_back = (Button) findViewById(R.id.titlebar_back);
    	// Both title bar buttons are routed to onClickListener in setListener.
    	titlebar_back.setVisibility(View.VISIBLE);
    	titlebar_right.setVisibility(View.VISIBLE);
    	titlebar_name.setVisibility(View.VISIBLE);
    	titlebar_name.setText(text);
    	titlebar_right.setBackgroundResource(R.drawable.icon_home);
    	titlebar_name.setGravity(Gravity.CENTER);
    	
    	titlebar.setVisibility(View.VISIBLE);
    	
    	gallery_ad = (CustomGallery) findViewById(R.id.gallery_ad);
		pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
		gallery_ad.setFocusable(true);
		gallery_ad.setFocusableInTouchMode(true);
		gallery_ad.requestFocus();
		// An ad with a non-empty URL opens in WebViewActivity. Otherwise an ad with a PID opens
		// MaiBoItemActivity when pType is 0, and MaiUnionItemActivity for any other type. An ad
		// with neither a URL nor a PID does nothing. Here ProgramType is passed as a String.
		gallery_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(advertisingList == null || advertisingList.getAdvertisingDetails().size() == 0){
					return;
				}
				
				int pType = advertisingList.getAdvertisingDetails().get(pos).getPType();
				String aUrl = advertisingList.getAdvertisingDetails().get(pos).getAUrl();
				
				if(aUrl != null && !aUrl.equals("")){
					Intent intent = new Intent(MaiDongListActivity.this, WebViewActivity.class);
					intent.putExtra("url", aUrl);
					startActivity(intent);
					return;
				}
				
				if(advertisingList.getAdvertisingDetails().get(pos).getPID() == null || advertisingList.getAdvertisingDetails().get(pos).getPID().equals("")){
					return;
				}
				
	            if(pType == 0){
					Intent intent = new Intent(MaiDongListActivity.this, MaiBoItemActivity.class);
					intent.putExtra("ParentName", advertisingList.getAdvertisingDetails().get(pos).getProgramName());
					intent.putExtra("ID", advertisingList.getAdvertisingDetails().get(pos).getPID());
					intent.putExtra("ProgramType", String.valueOf(pType));
					intent.putExtra("ProgramName", advertisingList.getAdvertisingDetails().get(pos).getProgramName());
					intent.putExtra("IsOpera", "0");
					intent.putExtra("OperaID", "");
					intent.putExtra("OperaName", "");
					startActivity(intent);
				}else{
					Intent intent = new Intent(MaiDongListActivity.this, MaiUnionItemActivity.class);
					intent.putExtra("ID", advertisingList.getAdvertisingDetails().get(pos).getPID());
					intent.putExtra("ProgramType", String.valueOf(pType));
					intent.putExtra("ProgramName", advertisingList.getAdvertisingDetails().get(pos).getProgramName());
					startActivity(intent);
				}
			}
		});
    	
    	// The grid is shown in two columns.
    	gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
    	gridView.getRefreshableView().setNumColumns(2);
    	
    	CommonUtils.setBackgroundColor(layout, ApiName.curWeekColor);
    }
    
    private void initTimeTask(){
		// The task runs on the timer's thread, so it must not touch views. It only posts a
		// message, and handler moves the gallery on the main thread.
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// A cancelled Timer cannot be scheduled again, so any old one is dropped and a new one is
		// created. Without this, the call from onCreate followed by the one from onResume would
		// leave two timers running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first tick comes after 100 ms, then one every 5000 ms.
		timer.schedule(task, 100, 5000);
	}
    
    private void setListener(){
    	titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		// Each pull runs a new InfoTask, which fetches both lists again and rebuilds both
		// adapters.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				new InfoTask().execute();
			}
		});
    }
    
    private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right:
				goToBackHome();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Calls exitActivity, then resets the static MainActivity.text and LeftMenu.selectPosition and
	 * opens the sliding menu through MainActivity.sm.
	 */
	protected void goToBackHome() {
		ApplicationController.getInstance().exitActivity();

		MainActivity.text = "推荐";
		LeftMenu.selectPosition = -1;
		MainActivity.sm.showMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initTimeTask();
	}

	@Override
	public void onPause() {
		// Stops the rotation while the screen is hidden. The timer is set to null so that onResume
		// builds a fresh one.
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	// 获取添加的数据
		class InfoTask extends AsyncTask<Void, Void, ProgramList> {
			@Override
			protected ProgramList doInBackground(Void... params) {
				// Always asks for page 1 with 5 items and ad type 2. The numbers are sent as
				// strings.
				advertisingList = GetReturnData.getAdvertisingList(String.valueOf(CurrentPage), String.valueOf(PageSize), String.valueOf(AType));
				programList = GetReturnData.getProgramList(ProgramType, BPID);
				return programList;
			}

			protected void onPostExecute(ProgramList result) {
				// The refresh indicator is cleared before the result is checked, so it also stops
				// after a failed load.
				gridView.onRefreshComplete();
				// Only the program result is checked. Both the gallery and the grid are built only
				// when disposeDataException returns false; a missing ad list shows an empty gallery.
				if(!CommonUtils.disposeDataException(result)){
					setAdGallery();
					setGridView();
				}
			}
		}
		
		private void setAdGallery(){
			if(advertisingList == null){// 广告获取失败时不显示广告
				// The empty list gives the adapter and the page indicator zero items instead of
				// null.
				advertisingList = new AdvertisingList();
			}
			adAdapter = new AdAdapter(this, advertisingList, AType);
			gallery_ad.setAdapter(adAdapter);
			pageIndicatorView.setTotalPage(advertisingList.getAdvertisingDetails().size());
		}
		
		private void setGridView(){
			// The position indexes straight into programList, which InfoTask replaces on each
			// refresh. The listener and the adapter are created again on every load.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent intent = new Intent(MaiDongListActivity.this, MaiUnionItemActivity.class);
					intent.putExtra("ID", programList.getProgramDetails().get(pos).getID());
					intent.putExtra("ProgramType", programList.getProgramDetails().get(pos).getPType());
					intent.putExtra("ProgramName", programList.getProgramDetails().get(pos).getProgramName());
					startActivity(intent);
				}
			});
			maiUnionAdapter = new MaiUnionAdapter(this, programList);
			gridView.setAdapter(maiUnionAdapter);
		}
	
}
