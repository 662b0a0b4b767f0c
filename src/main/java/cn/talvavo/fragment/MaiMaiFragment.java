/*
 * Shows one program list, picked by program type and BPID, as a two-column pull-to-refresh grid,
 * with the data fetched off the main thread. The three-argument constructor stores the title, BPID
 * and type as arguments, and onCreate copies them into fields. onCreateView wires the title bar
 * and starts InfoTask. Its background step fills programList, and its main-thread step binds the
 * grid only when CommonUtils.disposeDataException returns false. A tapped cell opens
 * MaiUnionItemActivity for that entry, and the menu button toggles the sliding menu of the host
 * MainActivity kept by onAttach.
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

import cn.talvavo.adapter.MaiUnionAdapter;
import cn.talvavo.app.MaiUnionItemActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshGridView;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.util.CommonUtils;

@SuppressLint("ValidFragment")
public class MaiMaiFragment extends BaseFragment {
	String text = "麦卖列表";
	String BPID = "";
	/**
	 * Program type used when the fragment was created without arguments.
	 */
	int ProgramType = 4;
	MainActivity mMain = null;
	
	PullToRefreshGridView gridView;
	TextView info;
	/**
	 * Filled by InfoTask in the background, then read by the adapter and by every grid tap.
	 */
	ProgramList programList = null;
	
	public MaiMaiFragment() {}
	/**
	 * Values go into the argument Bundle rather than the fields, so onCreate reads them under the
	 * same three keys whichever constructor built the instance.
	 */
	public MaiMaiFragment(String text, String BPID, int PType) {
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
		// Keeps this instance across activity recreation. A fragment the system rebuilds with the
		// no-arg constructor takes the values passed to the three-argument one from its arguments.
		setRetainInstance(true);
		if (getArguments() != null) {
			text = getArguments().getString("text");
			BPID = getArguments().getString("BPID");
			ProgramType = getArguments().getInt("ProgramType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_ptr_gridview, null);
		// setView must run first, because setListener uses the buttons it looks up.
		setView(view);
		setListener();
		// Runs each time the view is created, so each new view fetches its list again.
		new InfoTask().execute();

		return view;
	}

	private void setView(View view) {
		titlebar = (LinearLayout) view.findViewById(R.id.titlebar);
		titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
		titlebar_right = (Button) view.findViewById(R.id.titlebar_right);
		titlebar_menu = (Button) view.findViewById(R.id.titlebar_menu);
		titlebar_menu.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText(text);
		titlebar_name.setGravity(Gravity.CENTER_VERTICAL);
		titlebar.setVisibility(View.VISIBLE);

		gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
		// The grid always shows two columns.
		gridView.getRefreshableView().setNumColumns(2);
	}

	private void setListener() {
		titlebar_menu.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the menu button acts here; the hidden right button falls to the default branch
			// and does nothing.
			switch (v.getId()) {
			case R.id.titlebar_menu:
				mMain.getSlidingMenu().toggle();
				break;
			default:
				break;
			}
		}
	};

	class InfoTask extends AsyncTask<Void, Void, ProgramList> {
		@Override
		protected ProgramList doInBackground(Void... params) {
			programList = GetReturnData.getProgramList(ProgramType,BPID);
			return programList;
		}

		@Override
		protected void onPostExecute(ProgramList result) {
			// The grid stays empty unless disposeDataException reports no problem with the result.
			if (!CommonUtils.disposeDataException(result)) {
				setGridView();
			}
		}
	}

	private void setGridView() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(mMain,MaiUnionItemActivity.class);
				// The tapped position indexes getProgramDetails directly, so the adapter must list
				// entries in that order.
				intent.putExtra("ID", programList.getProgramDetails().get(pos).getID());
				intent.putExtra("ProgramType", programList.getProgramDetails().get(pos).getPType());
				intent.putExtra("ProgramName", programList.getProgramDetails().get(pos).getProgramName());
				startActivity(intent);
			}
		});
		maiUnionAdapter = new MaiUnionAdapter(mMain,programList);
		gridView.setAdapter(maiUnionAdapter);
	}
	MaiUnionAdapter maiUnionAdapter;
}
