/*
 * Shows a paged list of traditional operas under a header view, loading each page on a background
 * task and opening MaiBoItemActivity for a tapped row. onCreate reads the intent extras, binds
 * views and listeners, then starts the first InfoTask. Each task result goes through setListView,
 * which either takes it as the whole list or appends it. Reaching the last row moves CurrentPage
 * on and fetches again until TotalPage is passed. The title bar's right button returns home
 * through the application controller and MainActivity's static state.
 */
package cn.talvavo.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.adapter.DramaListAdapter;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.TraditionalOpera;
import cn.talvavo.dataclass.TraditionalOperaList;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;

public class DramaListActivity extends BaseActivity {

	/**
	 * Default title; initData replaces it with the "ParentName" extra before setView puts it on
	 * the title bar.
	 */
	String text = "戏曲列表";
	String BPID="";
	int ProgramType=2;
	
	LinearLayout layout;
	DramaListAdapter dramaListAdapter;
	PullToRefreshListView listView;
	ListView actualListView;
	
	View headView;
	
	TextView text_desp;
	
	/**
	 * Holds the rows of every page loaded so far; it is null until the first result arrives and
	 * again after goToRefresh.
	 */
	TraditionalOperaList traditionalOperaList=null;
	
	/**
	 * CurrentPage is the page the next InfoTask requests; TotalPage is read from each result and
	 * bounds goToLoadingData.
	 */
	int CurrentPage=1;
	int PageSize=1;
	int TotalPage=1;
	boolean isRefresh=true;
	int firstpos=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dramaitem);
		initData();
		setView();
		setListener();
		
		new InfoTask().execute();
	}


	private void initData() {
		// getStringExtra gives null when the extra is missing; BPID is only passed on to the item
		// screen.
		BPID=getIntent().getStringExtra("ID");
		text=getIntent().getStringExtra("ParentName");
	}


	private void setView() {
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText(text);
		titlebar_right.setBackgroundResource(R.drawable.icon_home);
		titlebar_name.setGravity(Gravity.CENTER);
		
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		actualListView = listView.getRefreshableView();
		
		// Inflated once with no parent; addHeadView attaches it to the list at most once.
		headView = LayoutInflater.from(this).inflate(R.layout.head_drama, null);
		text_desp=(TextView) headView.findViewById(R.id.text_desp);
	}
	
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the first two rows are the list headers
				if (pos!=0&&pos!=1) {
					// Row positions count the two header rows, so tapped position 5 maps to index
					// 3 of the loaded operas.
					int listposition=pos-2;
					Intent intent = new Intent(DramaListActivity.this,
							MaiBoItemActivity.class);
					intent.putExtra("ParentName", traditionalOperaList.getTraditionalOperas().get(listposition).getOperaName());
					intent.putExtra("ID", BPID);
					// The item screen receives the program type as a string and IsOpera as the int
					// 1.
					intent.putExtra("ProgramType", String.valueOf(ProgramType));
					intent.putExtra("IsOpera", 1);
					intent.putExtra("OperaID", traditionalOperaList.getTraditionalOperas().get(listposition).getID());
					intent.putExtra("OperaName", traditionalOperaList.getTraditionalOperas().get(listposition).getOperaName());
					startActivity(intent);
				}
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				goToLoadingData();
			}
		});
	};
	
	/**
	 * 监听接口
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right:
				goToBackHome();
				break;
			}
		}
	};
	/**
	 * Closes activities through the application controller, resets the MainActivity title and the
	 * left-menu selection, then calls showMenu(true) on MainActivity.sm.
	 */
	protected void goToBackHome() {
		ApplicationController.getInstance().exitActivity();
		MainActivity.text = "推荐";
		LeftMenu.selectPosition = -1;
		MainActivity.sm.showMenu(true);
	}
	
	public void goToRefresh() {
		traditionalOperaList = null;
		CurrentPage = 1;
		isRefresh = true;
		new InfoTask().execute();
	}

	/**
	 * Example: with TotalPage 3 and CurrentPage 3, the increment gives 4, so a toast is shown and
	 * CurrentPage goes back to 3 with no request. Before the first result TotalPage is still 1, so
	 * reaching the end shows the same toast.
	 */
	protected void goToLoadingData() {
		CurrentPage++;
		if (CurrentPage > TotalPage) {
			CustomToast.show(getString(R.string.theLastestPage));
			CurrentPage = TotalPage;
		} else {
			new InfoTask().execute();
		}
	}

	public void addHeadView() {

		// The header is added only while the list reports exactly one header view, so repeated
		// calls do not add headView again.
		if (actualListView.getHeaderViewsCount() == 1) {
			actualListView.addHeaderView(headView);
		}

	}
	
	public void setListView(TraditionalOperaList result) {
		// The first page, or a result that arrives while the held list is empty, replaces the
		// list. Later pages are appended to the held list in place.
		if (traditionalOperaList == null|| traditionalOperaList.getTraditionalOperas().size() == 0) {
			traditionalOperaList = result;
		} else {
			for (int i = 0; i < result.getTraditionalOperas().size(); i++) {
				traditionalOperaList.getTraditionalOperas().add(result.getTraditionalOperas().get(i));
			}
		}
		addHeadView();
		// The first visible position is read before the new adapter resets scrolling.
		// setSelectionFromTop then restores it, so loading a page keeps the user on the same row.
		firstpos = actualListView.getFirstVisiblePosition();
		dramaListAdapter = new DramaListAdapter(this, traditionalOperaList);
		actualListView.setAdapter(dramaListAdapter);
		dramaListAdapter.notifyDataSetChanged();
		actualListView.setSelectionFromTop(firstpos, 0);

		TotalPage = TraditionalOperaList.getPage().getTotal_page();
		isRefresh = false;
	}
	
	class InfoTask extends AsyncTask<Void, Void, TraditionalOperaList> {

		@Override
		protected TraditionalOperaList doInBackground(Void... params) {
			// Requests the page in CurrentPage with ApiName.pageSize as the size; this runs off
			// the UI thread.
			return GetReturnData
					.getTraditionalOperaList(
							String.valueOf(CurrentPage),
							String.valueOf(ApiName.pageSize));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog field from BaseActivity is created on first use and reused by
			// later tasks.
			if (lDialog == null) {
				lDialog = new LoadingDialog(DramaListActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(TraditionalOperaList result) {
			lDialog.dismiss();
			// A result is passed to setListView only when CommonUtils.disposeDataException returns
			// false for it.
			if (!CommonUtils.disposeDataException(result)) {
				setListView(result);
			}
		}
	}

}
