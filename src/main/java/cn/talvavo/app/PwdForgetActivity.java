/*
 * Resets a forgotten password in two steps: request an SMS code for the entered phone number, then
 * send phone, new password and code. Requesting a code starts a 60-second countdown. A Timer
 * thread posts the remaining seconds to a handler that relabels the button and restores it at
 * zero. GetCodeTask stops the countdown early if the server does not report success. ResetPassTask
 * shows the server message and closes the screen when success is 1. onDestroy cancels any running
 * timer so no ticks arrive after the activity is gone.
 */
package cn.talvavo.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

public class PwdForgetActivity extends BaseActivity {
	private RelativeLayout layout;
	private EditText edit_phone, edit_code, edit_pwd;
	private Button btn_getyzm, btn_continue;
	private Timer timer;
	private TimerTask timerTask;
	int count = 0;
	private String phone, pwd, code;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the seconds left; this local shadows the count field.
			int count = msg.what;
			// Positive values show the seconds left; zero restores the original label and the
			// active background.
			if (count > 0) {
				btn_getyzm.setText("还有" + count + "秒");
			} else {
				btn_getyzm.setText("获取验证码");
				btn_getyzm.setBackgroundResource(R.drawable.btn_yzm);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdforget);
		setView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void setView() {
		layout = (RelativeLayout) findViewById(R.id.layout);

		titlebar = (LinearLayout) this.findViewById(R.id.titlebar);
		titlebar_name = (TextView) this.findViewById(R.id.titlebar_name);
		titlebar_back = (Button) this.findViewById(R.id.titlebar_back);
		titlebar_right = (Button) this.findViewById(R.id.titlebar_right);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("密码重置");
		titlebar_right.setBackgroundResource(R.drawable.icon_home);

		titlebar.setBackgroundResource(R.drawable.bg_top);

		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_phone = (EditText) this.findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_yzm);
		btn_getyzm = (Button) findViewById(R.id.btn_getyzm);
		btn_continue = (Button) this.findViewById(R.id.btn_continue);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		btn_getyzm.setOnClickListener(onClickListener);
		btn_continue.setOnClickListener(onClickListener);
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
			case R.id.btn_continue:
				goToResetPass();
				break;
			case R.id.btn_getyzm:
				goToGetYzm();
				break;
			}
		}
	};

	protected void goToBackHome() {
		ApplicationController.getInstance().exitActivity(); // 返回首页
		MainActivity.text = "推荐";
		LeftMenu.selectPosition = -1;
		MainActivity.sm.showMenu(true);
	}

	public void startCount() {
		// Sends 60, 59, … 0 one second apart, starting immediately, which is 61 messages. The tick
		// after 0 sees -1 and cancels the timer.
		// a second press during the countdown stops the first timer
		if (timer != null) {
			timer.cancel();
		}
		count = 60;
		timer = new Timer();
		// run executes on the Timer's background thread, so it only posts counts to the handler
		// and never touches views itself.
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (count < 0) {
					timer.cancel();
				} else {
					Message message = new Message();
					message.what = count;
					handler.sendMessage(message);
					count--;
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	protected void goToGetYzm() {
		phone = edit_phone.getText().toString().trim();
		// An empty phone number only shows a toast: no countdown and no request.
		if (phone.length() == 0) {
			CustomToast.show("请输入手机号码！");
		} else {
			// The countdown and grey background start before the request, and GetCodeTask reverses
			// both if the server rejects it.
			startCount();
			btn_getyzm.setBackgroundResource(R.drawable.btn_yzm_gray);
			new GetCodeTask().execute();
		}
	}

	protected void goToResetPass() {
		pwd = edit_pwd.getText().toString().trim();
		phone = edit_phone.getText().toString().trim();
		code = edit_code.getText().toString().trim();
		// Checks run in order password, phone, code, and only the first empty field is reported;
		// with all three empty the user sees only the password prompt.
		if (pwd.length() == 0) {
			CustomToast.show("请输入密码！");
		} else if (phone.length() == 0) {
			CustomToast.show("请输入手机号码！");
		} else if (code.length() == 0) {
			CustomToast.show("请输入手机短信验证码！");
		} else {
			new ResetPassTask().execute();
		}
	}

	class GetCodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Reads the phone field that goToGetYzm set just before starting the task.
			return GetReturnData.getCode(phone);
		}

		@Override
		protected void onPostExecute(String result) {
			// A rejected result or a body that is not a JSON object leaves the countdown running.
			if (!CommonUtils.disposeDataException(result)) {
				JsonElement jsonElement = JsonUtils.getJsonElement(result);
				JsonObject jsonObject = JsonUtils.getJsonObject(jsonElement);
				if (jsonObject != null) {
					int success = JsonUtils.getJsonInt(jsonObject.get("success"));
					String infoMessage = JsonUtils.getJsonString(jsonObject.get("infoMessage"));
					// success == 1 keeps the countdown running. Any other value stops it, restores
					// the button and shows the server message.
					if (success != 1) {
						// timer is non-null here because goToGetYzm calls startCount before
						// starting this task. The label is reset directly because a cancelled
						// timer never sends the final 0.
						timer.cancel();
						btn_getyzm.setText("获取验证码");
						btn_getyzm.setBackgroundResource(R.drawable.btn_yzm);
						CustomToast.show(infoMessage);
					}
				}
			}
		}

	}

	class ResetPassTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Uses the phone, pwd and code fields that goToResetPass checked as non-empty.
			return GetReturnData.resetPass(phone, pwd, code);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!CommonUtils.disposeDataException(result)) {
				JsonElement jsonElement = JsonUtils.getJsonElement(result);
				JsonObject jsonObject = JsonUtils.getJsonObject(jsonElement);
				if (jsonObject != null) {
					int success = JsonUtils.getJsonInt(jsonObject.get("success"));
					String infoMessage = JsonUtils.getJsonString(jsonObject.get("infoMessage"));
					// The server message is shown in both cases, but only success 1 closes the
					// screen; otherwise the user stays to correct the input.
					CustomToast.show(infoMessage);
					if (success == 1) {
						finish();
					}
				}
			}
		}

	}
}
