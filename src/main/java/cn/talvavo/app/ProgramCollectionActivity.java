/*
 * Lists the user's collected programs in a pull-to-refresh list, loading them one page at a time.
 * InfoTask fetches a page for the stored user id. setListView then appends it to
 * programCollectionList, or adopts it when that list is null or empty, rebuilds the adapter and
 * keeps the scroll position. Pulling down runs goToRefresh, which clears the list and reloads page
 * 1. Reaching the last item runs goToLoadingData, which requests the next page until TotalPage is
 * passed. The title bar offers back, which finishes, and home, which returns to the main menu.
 */
package cn.talvavo.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.adapter.CollectionListAdapter;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.ProgramCollectionList;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.service.HomeWatcherReceiver;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.DateUtils;

public class ProgramCollectionActivity extends BaseActivity {
	LinearLayout layout;
	PullToRefreshListView listView;
	ListView actualListView;
	ProgramCollectionList programCollectionList;
	CollectionListAdapter collectionListAdapter;
	String text = "收藏列表";
	int CurrentPage = 1;
	int PageSize = 1;
	int TotalPage = 1;
	boolean isRefresh = true;

	/**
	 * Static receiver for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the home
	 * key is pressed; all instances share it, and a new registration replaces the stored
	 * reference.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver = null;

	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context) {
		// Unregistering is skipped while no receiver has been created.
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptr_listview);
		setViews();
		setListener();
		new InfoTask().execute();
	}

	private void setViews() {
		layout = (LinearLayout) this.findViewById(R.id.layout);

		layout.setBackgroundResource(R.drawable.bg_top);

		titlebar = (LinearLayout) this.findViewById(R.id.titlebar);
		titlebar_name = (TextView) this.findViewById(R.id.titlebar_name);
		titlebar_back = (Button) this.findViewById(R.id.titlebar_back);
		titlebar_right = (Button) this.findViewById(R.id.titlebar_right);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back.setBackgroundResource(R.drawable.icon_back);
		titlebar_right.setBackgroundResource(R.drawable.icon_home);
		titlebar_name.setText(text);
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		actualListView = listView.getRefreshableView();
		actualListView.setDivider(getResources().getDrawable(R.drawable.bg_trans));
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull indicator is closed before the fetch starts, so the loading dialog from
				// InfoTask is what shows the load progress.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.getStringDate());
				listView.onRefreshComplete();

				goToRefresh();
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				goToLoadingData();
			}
		});
	}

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
	 * Shared static state is reset before showMenu: MainActivity's title text and LeftMenu's
	 * selection of -1.
	 */
	protected void goToBackHome() {
		ApplicationController.getInstance().exitActivity(); // 返回首页
		MainActivity.text = "推荐";
		LeftMenu.selectPosition = -1;
		MainActivity.sm.showMenu(true);
	}

	public void goToRefresh() {
		// A null list makes setListView adopt the next result instead of appending to stale items.
		programCollectionList = null;
		CurrentPage = 1;

		isRefresh = true;
		new InfoTask().execute();
	}

	protected void goToLoadingData() {
		// With TotalPage 3 and CurrentPage 3, the counter becomes 4, so a toast is shown, it is
		// set back to 3 and no request is made.
		CurrentPage++;
		if (CurrentPage > TotalPage) {
			CustomToast.show(getString(R.string.theLastestPage));
			CurrentPage = TotalPage;
		} else {
			new InfoTask().execute();
		}
	}

	class InfoTask extends AsyncTask<Void, Void, ProgramCollectionList> {

		@Override
		protected ProgramCollectionList doInBackground(Void... params) {
			// Requests page CurrentPage with ApiName.pageSize items, not the PageSize field, for
			// the user id held in LocalData.
			String UID = LocalData.getInstance().getUserInfo().getUid();
			return GetReturnData.getProgramCollection(String.valueOf(CurrentPage),
					String.valueOf(ApiName.pageSize), UID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (lDialog == null) {
				lDialog = new LoadingDialog(ProgramCollectionActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(ProgramCollectionList result) {
			lDialog.dismiss();
			if (!CommonUtils.disposeDataException(result)) {
				setListView(result);
			}
		}
	}

	/**
	 * First visible row saved before the adapter is replaced.
	 */
	int firstpos = 0;

	public void setListView(final ProgramCollectionList result) {

		// append the new page to the existing list, or start a new one
		if (programCollectionList != null && programCollectionList.getProgramCollections().size() != 0) {
			for (int i = 0; i < result.getProgramCollections().size(); i++) {
				programCollectionList.getProgramCollections().add(result.getProgramCollections().get(i));
			}
		} else {
			programCollectionList = result;
		}
		// setAdapter scrolls back to the top, so the first visible row is saved here and restored
		// below; an appended page then leaves the user where they were.
		firstpos = actualListView.getFirstVisiblePosition();

		collectionListAdapter = new CollectionListAdapter(ProgramCollectionActivity.this, programCollectionList);
		actualListView.setAdapter(collectionListAdapter);
		collectionListAdapter.notifyDataSetChanged();
		actualListView.setSelectionFromTop(firstpos, 0);

		// Total page count from the response's page info; goToLoadingData stops at this bound.
		TotalPage = ProgramCollectionList.getPage().getTotal_page();

		isRefresh = false;
	}

}
