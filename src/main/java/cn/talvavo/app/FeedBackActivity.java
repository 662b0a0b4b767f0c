/*
 * Sends a user's feedback text to the server. The confirm button checks the trimmed text and the
 * login state, then runs AddFeedbackTask. That task posts the text with the stored user id and
 * shows the server's message. The title bar offers back and home buttons.
 */
package cn.talvavo.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;

public class FeedBackActivity extends BaseActivity {

	EditText edit_content;
	Button btn_confirm;

	/**
	 * goToConfirm sets this before the task starts, and doInBackground reads it again, so it must
	 * be assigned before execute.
	 */
	String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setViews();
		setListener();
	}

	private void setViews() {
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);


		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);

		titlebar_name.setText("反馈意见");
		titlebar_right.setBackgroundResource(R.drawable.icon_home);
		titlebar.setBackgroundResource(R.drawable.bg_top);

		edit_content = (EditText) findViewById(R.id.edit_content);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);
	}

	/**
	 * 监听接口
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm:
				goToConfirm();
				break;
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
	 * Uses the same home path as the list screen: it closes activities, resets MainActivity's
	 * title and the left-menu selection, then calls showMenu(true) on MainActivity.sm.
	 */
	protected void goToBackHome() {
		ApplicationController.getInstance().exitActivity();
		MainActivity.text = "推荐";
		LeftMenu.selectPosition = -1;
		MainActivity.sm.showMenu(true);
	}

	protected void goToConfirm() {
		content = edit_content.getText().toString().trim();
		// Input of only spaces trims to length 0 and gets the toast, with no request.
		if (content.length() == 0) {
			CustomToast.show("请输入反馈内容!");
		} else {
			// A logged-out user is sent to LogActivity and the feedback is not sent; after logging
			// in they must press confirm again.
			if (!LocalData.getInstance().getUserInfo().isLogin()) {
				Intent intent = new Intent(FeedBackActivity.this,
						LogActivity.class);
				startActivity(intent);
			} else {
				new AddFeedbackTask().execute();
			}
		}
	}

	class AddFeedbackTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Void... params) {
			// The user id is read from LocalData on the background thread when the task runs.
			String UID = LocalData.getInstance().getUserInfo().getUid();
			return GetReturnData.AddFeedback(UID,
					content);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (lDialog == null) {
				lDialog = new LoadingDialog(FeedBackActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();
			// Any result that passes disposeDataException has its message shown. Only RESULT_OK
			// clears the field and closes the screen, so on any other status the text stays for
			// another try.
			if (!CommonUtils.disposeDataException(result)) {
				String msg = result.getMessage();
				CustomToast.show(msg);
				if (result.getStatus() == DataResult.RESULT_OK) {
					edit_content.setText("");
					FeedBackActivity.this.finish();
				}
			}
		}
	}

}
