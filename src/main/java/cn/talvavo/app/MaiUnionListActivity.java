/*
 * Shows one category's programs in a two-column grid that can be pulled to refresh. onCreate reads
 * the category from the launching intent, sets up the title bar and grid, wires the listeners and
 * runs InfoTask. InfoTask fetches the program list off the main thread into programList and, when
 * disposeDataException returns false, rebuilds the grid from it.
 */
package cn.talvavo.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.adapter.MaiUnionAdapter;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshGridView;
import cn.talvavo.util.CommonUtils;

public class MaiUnionListActivity extends BaseActivity{
	
	LinearLayout layout;
	PullToRefreshGridView gridView;
	
	String text = "麦盟列表";
	String BPID = "";
	int ProgramType = 1;
	ProgramList programList = null;
	
	MaiUnionAdapter maiUnionAdapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptr_gridview);
        
        initData();
        setView();
        setListener();
        
        new InfoTask().execute();
    }
    
    private void initData(){
    	text = getIntent().getStringExtra("ParentName");
    	// ProgramType falls back to 1 when the extra is absent. text and BPID become null if their
    	// extras are missing.
    	ProgramType = getIntent().getIntExtra("ProgramType", 1);
    	BPID = getIntent().getStringExtra("ID");
    }
    
    private void setView(){
    	layout = (LinearLayout) findViewById(R.id.layout);
    	
    	titlebar = (LinearLayout) findViewById(R.id.titlebar);
    	titlebar_name = (TextView) findViewById(R.id.titlebar_name);
    	titlebar_right = (Button) findViewById(R.id.titlebar_right);
    	titlebar_back = (Button) findViewById(R.id.titlebar_back);
    	titlebar_back.setVisibility(View.VISIBLE);
    	titlebar_right.setVisibility(View.VISIBLE);
    	titlebar_name.setVisibility(View.VISIBLE);
    	titlebar_name.setText(text);
    	titlebar_right.setBackgroundResource(R.drawable.icon_home);
    	titlebar_name.setGravity(Gravity.CENTER);
    	
    	titlebar.setVisibility(View.VISIBLE);
    	
    	gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
    	// The grid is shown in two columns.
    	gridView.getRefreshableView().setNumColumns(2);
    	
    	CommonUtils.setBackgroundColor(layout, ApiName.curWeekColor);
    }
    
    private void setListener(){
    	titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		// Each pull runs a new InfoTask, which reloads the list and replaces the adapter.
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
	
	// 获取添加的数据
		class InfoTask extends AsyncTask<Void, Void, ProgramList> {
			@Override
			protected ProgramList doInBackground(Void... params) {
				// The result is stored in the shared field, and the grid's click listener reads it
				// later.
				programList = GetReturnData.getProgramList(ProgramType, BPID);
				return programList;
			}

			protected void onPostExecute(ProgramList result) {
				// The refresh indicator is cleared whatever the result, so it stops even when
				// loading fails. The grid is rebuilt only when disposeDataException returns false.
				gridView.onRefreshComplete();
				if(!CommonUtils.disposeDataException(result)){
					setGridView();
				}
			}
		}
		
		private void setGridView(){
			// The click position indexes straight into programList. The ID, type and name of that
			// entry are passed to MaiUnionItemActivity.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent intent = new Intent(MaiUnionListActivity.this, MaiUnionItemActivity.class);
					intent.putExtra("ID", programList.getProgramDetails().get(pos).getID());
					intent.putExtra("ProgramType", programList.getProgramDetails().get(pos).getPType());
					intent.putExtra("ProgramName", programList.getProgramDetails().get(pos).getProgramName());
					startActivity(intent);
				}
			});
			// A new adapter is built on each successful load, so the grid always reflects the
			// latest programList.
			maiUnionAdapter = new MaiUnionAdapter(this, programList);
			gridView.setAdapter(maiUnionAdapter);
		}
	
}
