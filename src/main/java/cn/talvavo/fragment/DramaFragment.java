/*
 * Shows a paged list of traditional opera items in a pull-to-refresh list and opens an item's
 * detail screen when it is tapped. The creating constructor stores the title, BPID and ProgramType
 * in the fragment arguments, and onCreate reads them back. Each new view resets to page 1 and
 * starts an InfoTask. The task fetches a page in the background, shows a loading dialog meanwhile,
 * and hands a usable result to setListView. setListView merges that page into
 * traditionalOperaList, rebuilds the adapter and updates TotalPage, which goToLoadingData uses to
 * stop paging.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.adapter.DramaListAdapter;
import cn.talvavo.app.MaiBoItemActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.TraditionalOpera;
import cn.talvavo.dataclass.TraditionalOperaList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;

/**
 * 戏曲广播Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class DramaFragment extends BaseFragment {

	/**
	 * The pull-to-refresh wrapper; actualListView is the ListView inside it, which receives the
	 * header, the adapter and item clicks.
	 */
	PullToRefreshListView listView;
	ListView actualListView;
	View headView;
	TextView text_desp;
	String text = "戏曲广播";
	DramaListAdapter dramaListAdapter;
	
	/**
	 * Defaults used when no arguments were given; both are forwarded to MaiBoItemActivity on item
	 * click.
	 */
	String BPID="";
	int ProgramType = 2;
	public DramaFragment(){
		
	}
	public DramaFragment(String text,String BPID,int ProgramType){
		// Kept in the arguments, which onCreate reads, so a fragment the system rebuilds with the
		// no-arg constructor keeps them.
		Bundle args = new Bundle();
		args.putString("text", text);
		args.putString("BPID", BPID);
		args.putInt("ProgramType", ProgramType);
		setArguments(args);
	}
	
	MainActivity mMain = null;
	TraditionalOperaList traditionalOperaList = null;
	
	/**
	 * Paging state: CurrentPage is the 1-based page the next InfoTask requests, and TotalPage is
	 * taken from the last loaded result.
	 */
	int CurrentPage = 1;
	int PageSize =  1; 
	int TotalPage = 1;
	boolean isRefresh = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Taken on every attach: a retained instance is attached again to the activity that
		// replaces a destroyed one, and a loading dialog made for the earlier activity is made
		// again for this one.
		mMain = (MainActivity) activity;
		if (lDialog != null)
			lDialog = new LoadingDialog(mMain);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields survive activity recreation, which is why onAttach rebuilds the dialog for the
		// new activity.
		setRetainInstance(true);
		// Arguments are null only when the no-arg constructor was used without setArguments; the
		// field defaults then stay.
		if (getArguments() != null) {
			text = getArguments().getString("text");
			BPID = getArguments().getString("BPID");
			ProgramType = getArguments().getInt("ProgramType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_dramaitem, null);
		setView(view);
		setListener();
		// A new view loads from the first page, replacing the operas a retained instance still
		// holds.
		traditionalOperaList = null;
		CurrentPage = 1;
		new InfoTask().execute();
		return view;
	}

	private void setView(View view) {
		// 加载通用标题
		titlebar = (LinearLayout) view.findViewById(R.id.titlebar);
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_right = (Button) view.findViewById(R.id.titlebar_right);
		titlebar_menu = (Button) view.findViewById(R.id.titlebar_menu);

		titlebar_menu.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(text);
		titlebar_name.setGravity(Gravity.CENTER_VERTICAL);// 设置垂直居中对齐

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		actualListView = listView.getRefreshableView();
		
		//这个是加载头部的插件
		headView = LayoutInflater.from(mMain).inflate(R.layout.head_drama, null);
		text_desp = (TextView) headView.findViewById(R.id.text_desp);
		

	}

	/**
	 * 设置监听方法
	 */
	private void setListener() {
		// 菜单点击
		titlebar_menu.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 前两项是列表头部，不响应点击
				if(position == 0 || position == 1)
				{
					
				}else {
					int pos = position;
					// Two header rows come before the operas, so position 2 maps to opera index 0
					// and position 5 to index 3.
					pos -= 2;
					Intent intent = new Intent(mMain, MaiBoItemActivity.class);
					intent.putExtra("ID",BPID);
					// ProgramType is sent as a string, while IsOpera is sent as the int 1.
					intent.putExtra("ProgramType", String.valueOf(ProgramType));
					intent.putExtra("IsOpera", 1);
					intent.putExtra("OperaID",traditionalOperaList.getTraditionalOperas().get(pos).getID());
					intent.putExtra("OperaName",traditionalOperaList.getTraditionalOperas().get(pos).getOperaName());
					startActivity(intent);
				}
			}
			
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 菜单按钮
			case R.id.titlebar_menu:
				mMain.getSlidingMenu().toggle();
				break;
			default:
				break;
			}

		}
	};

	
	
	/**
	 * Clearing the list makes setListView replace rather than append, so the list restarts from
	 * page 1.
	 */
	public void goToRefresh()
	{
		traditionalOperaList = null;
		CurrentPage=1;
		isRefresh = true;
		new InfoTask().execute();
	}
	
	/**
	 * With TotalPage 3 and CurrentPage 3, the increment gives 4 > 3, so a toast is shown, the page
	 * goes back to 3 and no request is made.
	 */
	protected void goToLoadingData()
	{
		CurrentPage++;
		if(CurrentPage > TotalPage)
		{
			CustomToast.show(getString(R.string.theLastestPage));
			CurrentPage = TotalPage;
		}else {
			new InfoTask().execute();
		}
			
	}
	
	
	public void addHeadView()
	{
		// Adds headView only while exactly one header is present, so repeated page loads add it
		// once. The resulting two header rows are the positions the click listener ignores.
		if(actualListView.getHeaderViewsCount()==1)
			actualListView.addHeaderView(headView);
	}
	
	/**
	 * 获取数据并显示
	 */
	public void setListView(TraditionalOperaList result) {

		// The first page, or any page loaded into an empty list, becomes the list. Later pages are
		// appended in the order they arrive.
		if(traditionalOperaList==null||traditionalOperaList.getTraditionalOperas().size()==0)
		{
			traditionalOperaList = result;
		}else {
			for(int i=0;i<result.getTraditionalOperas().size();i++){
				traditionalOperaList.getTraditionalOperas().add(result.getTraditionalOperas().get(i));
			}
			
		}
		addHeadView();
		//记录当前的第一个显示的项
		firstpos = actualListView.getFirstVisiblePosition();
		dramaListAdapter = new DramaListAdapter(mMain, traditionalOperaList);
		actualListView.setAdapter(dramaListAdapter);
		dramaListAdapter.notifyDataSetChanged();
		actualListView.setSelectionFromTop(firstpos, 0);
		// Read through the class-level getPage, not from result; goToLoadingData uses this bound.
		TotalPage = TraditionalOperaList.getPage().getTotal_page();
		isRefresh = false;
	}

	int firstpos = 0;
	/**
	 * 访问数据线程
	 * 
	 */
	class InfoTask extends AsyncTask<Void, Void, TraditionalOperaList> {

		@Override
		protected TraditionalOperaList doInBackground(Void... params) {
			// Requests page CurrentPage with the page size from ApiName.pageSize.
			return GetReturnData.getTraditionalOperaList(
					String.valueOf(CurrentPage),
					String.valueOf(ApiName.pageSize));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the first request and reused after that.
			if (lDialog == null)
				lDialog = new LoadingDialog(mMain);
			lDialog.show();

		}

		@Override
		protected void onPostExecute(TraditionalOperaList e) {
			lDialog.dismiss();
			// The list changes only when disposeDataException returns false; otherwise the current
			// list stays as it was.
			if (!CommonUtils.disposeDataException(e)) {
				setListView(e);
			}
		}
	}
}
