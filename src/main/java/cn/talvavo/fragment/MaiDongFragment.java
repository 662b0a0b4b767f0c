/*
 * Lists programs of one type in a two-column grid under a carousel of ads, with a title bar whose
 * menu button toggles the sliding menu. Each created view runs InfoTask, which fetches a page of
 * ads and the program list in the background and stores both in fields. onPostExecute builds the
 * gallery and the grid only if the program list passes CommonUtils.disposeDataException. Tapping
 * an ad or a grid cell opens MaiUnionItemActivity with that item's ID, type and name, read from
 * the lists the task stored.
 */
package cn.talvavo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.adapter.AdAdapter;
import cn.talvavo.adapter.MaiUnionAdapter;
import cn.talvavo.app.MaiUnionItemActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshGridView;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.CustomGallery;
import cn.talvavo.ui.PageIndicatorView;
import cn.talvavo.util.CommonUtils;

/**
 * The lint check is suppressed because of the argument constructor. Its values go in the
 * arguments, which onCreate reads, so a fragment the system rebuilds keeps them; setRetainInstance
 * keeps the instance when the device rotates.
 */
@SuppressLint("ValidFragment")
public class MaiDongFragment extends BaseFragment{

	String text = "麦动列表"; //标题

    String BPID = "";
    /**
     * Defaults to 3 when there are no arguments; otherwise onCreate overwrites it, with 0 if the
     * bundle lacks the key.
     */
    int ProgramType = 3;//项目类型
    MainActivity mMain = null;

    //广告
    CustomGallery gallery_ad;
    PageIndicatorView pageIndicatorView;
	AdAdapter adAdapter;
	AdvertisingList advertisingList;
    
    PullToRefreshGridView gridView;	
    MaiUnionAdapter maiUnionAdapter;
	TextView info;

    /**
     * Ad paging: InfoTask asks for page CurrentPage with PageSize ads. Nothing here changes either
     * value, so each load requests the first five.
     */
    int CurrentPage = 1;
	int PageSize = 5;
	
	/**
	 * InfoTask sends this ad type with its request, and the adapter uses it too.
	 */
	int AType = 2;
	//Data
	ProgramList programList = null;

	public MaiDongFragment(){
	}
	//详细界面
	public MaiDongFragment(String text,String BPID,int PType) {
		Bundle args = new Bundle();
		args.putString("text", text);
		args.putString("BPID", BPID);
		args.putInt("ProgramType", PType);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Taken on every attach: a retained instance is attached again to the activity that
		// replaces a destroyed one.
        mMain = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// To save a Fragment from being destroyed when the device is rotated:
		setRetainInstance(true);
		if (getArguments() != null) {
			text = getArguments().getString("text");
			BPID = getArguments().getString("BPID");
			ProgramType = getArguments().getInt("ProgramType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.activity_maidong, null);
		setView(view);
		setListener();
		new InfoTask().execute();
		return view;
	}

	private void setView(View view){
		titlebar = (LinearLayout) view.findViewById(R.id.titlebar);
        titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
        titlebar_right = (Button) view.findViewById(R.id.titlebar_right);
        titlebar_menu = (Button) view.findViewById(R.id.titlebar_menu);
        titlebar_menu.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(text);
        titlebar_name.setGravity(Gravity.CENTER_VERTICAL);
        
        /*
         * 轮播广告
         */
		gallery_ad = (CustomGallery) view.findViewById(R.id.gallery_ad);
		pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
		gallery_ad.setFocusable(true);
		gallery_ad.setFocusableInTouchMode(true);
		// The gallery takes focus as soon as the view is built.
		gallery_ad.requestFocus();
		gallery_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only ads whose pType is 1 open a screen; other types are ignored. The ad's PID
				// is sent as ID, and the type is sent as a string.
				if (advertisingList != null
						&& advertisingList.getAdvertisingDetails().size() != 0){
					int pType = advertisingList.getAdvertisingDetails().get(position).getPType();
					switch(pType){
					//麦联
					case 1:
						Intent intent = new Intent(mMain,
								MaiUnionItemActivity.class);
						intent.putExtra("ID", advertisingList
								.getAdvertisingDetails().get(position).getPID());
						intent.putExtra("ProgramType", String.valueOf(pType));
						intent.putExtra("ProgramName", advertisingList
								.getAdvertisingDetails().get(position).getProgramName());
						startActivity(intent);
						break;
					}
				}
			}
		});

        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
        // Two columns per row, so a grid position counts across and then down.
        gridView.getRefreshableView().setNumColumns(2);
	}

	private void setListener(){
		titlebar_menu.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.titlebar_menu:
				mMain.getSlidingMenu().toggle();
				break;
			}
		}		
	};
	
	class InfoTask extends AsyncTask<Void, Void, ProgramList>{
		@Override
		protected ProgramList doInBackground(Void... params) {
			//加载广告
			advertisingList = GetReturnData.getAdvertisingList(String.valueOf(CurrentPage), String.valueOf(PageSize),String.valueOf(AType));
			// Both results land in fields before onPostExecute runs, so the click listeners read
			// the same lists the adapters show.
			programList = GetReturnData.getProgramList(ProgramType,BPID);
			return programList;
		}

		@Override
		protected void onPostExecute(ProgramList result) {
			if (CommonUtils.disposeDataException(result))
			{
			} else {
            	// The gallery and grid are built only when the program list passes the check. A
            	// failed ad request leaves the gallery empty.
            	if (advertisingList != null) {
            		setAdGallery();
            	}
            	setGridView();
			}
		}
	}
	
	//加载广告
	private void setAdGallery() {
		adAdapter = new AdAdapter(mMain, advertisingList,AType);
		gallery_ad.setAdapter(adAdapter);
		// Starts the gallery on its second item; the indicator gets one page per ad.
		gallery_ad.setSelection(1);
		pageIndicatorView.setTotalPage(advertisingList.getAdvertisingDetails().size());
	}
	
	//加载GridView
	private void setGridView(){
		// position indexes programList directly, matching the adapter built from the same list
		// below. PType is passed as getPType returns it, while the ad path converts the type to a
		// string.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//进入详细页面
				Intent intent = new Intent(mMain,MaiUnionItemActivity.class);
				intent.putExtra("ID", programList.getProgramDetails().get(position).getID());
				intent.putExtra("ProgramType", programList.getProgramDetails().get(position).getPType());
				intent.putExtra("ProgramName",programList.getProgramDetails().get(position).getProgramName());
				startActivity(intent);
			}
		});
		maiUnionAdapter = new MaiUnionAdapter(mMain, programList);
		gridView.setAdapter(maiUnionAdapter);
	}

}
