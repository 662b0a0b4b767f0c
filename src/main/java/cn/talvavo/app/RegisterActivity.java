/*
 * Registers a new account from a nickname, password, phone number and SMS code, with a 60-second
 * countdown on the get-code button. The Timer thread posts each remaining second to a Handler on
 * the UI thread. A GetCodeTask then requests the code, and a failed request stops the countdown.
 * The continue button needs all four fields to be non-empty before RegisterTask posts the form.
 * The screen closes only when the server's success field is 1. The phone, pwd, user and code
 * fields are filled on the UI thread just before a task starts, and doInBackground reads those
 * fields rather than the views.
 */
package cn.talvavo.app;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvavo.base.BaseActivity;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

	private EditText edit_user, edit_pwd, edit_phone, edit_code;
	private Button btn_getyzm, btn_continue;
	private TextView text_login;

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Written from the inputs just before a task is executed; each doInBackground runs off the UI
	 * thread and reads only these strings.
	 */
	private String user, pwd, phone, code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops new ticks from being scheduled once the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void setView() {
		edit_user = (EditText) findViewById(R.id.edit_user);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_yzm);
		btn_getyzm = (Button) findViewById(R.id.btn_getyzm);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		text_login = (TextView) findViewById(R.id.text_login);
		text_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void setListener() {
		btn_getyzm.setOnClickListener(onClickListener);
		btn_continue.setOnClickListener(onClickListener);
		text_login.setOnClickListener(onClickListener);
	}

	/**
	 * Remaining seconds, shared between this class and the timer thread, which writes it; each
	 * value is sent as a message's what.
	 */
	int count = 0;

	public void startCount() {
		// a second press during the countdown stops the first timer
		if (timer != null) {
			timer.cancel();
		}
		// The task runs at once and then every 1000 ms, so the handler receives 60, 59, ... 0 over
		// about 60 seconds; the next run finds count at -1 and cancels the timer.
		count = 60;
		timer = new Timer();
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

	/**
	 * Created on the main thread, so messages sent from the timer thread are handled on the UI
	 * thread, where the button may be changed. A what of 0 restores the original label and
	 * background.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Uses the value carried by the message rather than the field, so the label matches
			// the tick that sent it even if the timer thread has already decremented count.
			int count = msg.what;

			if (count > 0) {
				btn_getyzm.setText("还有" + count + "秒");
			} else {
				btn_getyzm.setText("获取验证码");
				btn_getyzm.setBackgroundResource(R.drawable.btn_yzm);
			}
			super.handleMessage(msg);
		};
	};

	protected void goToGetYzm() {
		phone = edit_phone.getText().toString().trim();
		if (phone.length() == 0) {
			CustomToast.show("请输入手机号码！");
		} else {
			// The countdown starts before the request is sent, so the label changes immediately;
			// GetCodeTask undoes this if the server reports failure.
			startCount();
			btn_getyzm.setBackgroundResource(R.drawable.btn_yzm_gray);
			new GetCodeTask().execute();
		}
	}

	protected void goToRegister() {
		user = edit_user.getText().toString().trim();
		pwd = edit_pwd.getText().toString().trim();
		phone = edit_phone.getText().toString().trim();
		code = edit_code.getText().toString().trim();

		// Checked in order, so only the first empty field is reported and no request is sent.
		if (user.length() == 0) {
			CustomToast.show("请输入昵称！");
		} else if (pwd.length() == 0) {
			CustomToast.show("请输入密码！");
		} else if (phone.length() == 0) {
			CustomToast.show("请输入手机号码！");
		} else if (code.length() == 0) {
			CustomToast.show("请输入手机短信验证码！");
		} else {
			new RegisterTask().execute();
		}
	}

	protected void goToLogin() {
		Intent intent = new Intent(this, LogActivity.class);
		startActivity(intent);
	}

	/**
	 * 手机短信验证码获取
	 * 
	 */
	class GetCodeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			if (CommonUtils.disposeDataException(result)) {
			} else {
				JsonElement jsonElement = JsonUtils.getJsonElement(result);
				JsonObject jObj = JsonUtils.getJsonObject(jsonElement);
				// A response that is not a JSON object returns here, leaving the countdown running
				// as on success.
				if (jObj == null) {
					return;
				}
				int success = JsonUtils.getJsonInt(jObj.get("success"));
				String infoMessage = JsonUtils.getJsonString(jObj
						.get("infoMessage"));
				// On success the countdown keeps running. On failure it stops, the button label and
				// background are reset and the server message is shown.
				if (success != 1) {
					timer.cancel();
					btn_getyzm.setText("获取验证码");
					btn_getyzm.setBackgroundResource(R.drawable.btn_yzm);
					CustomToast.show(infoMessage);
				}
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return GetReturnData.getCode(phone);
		}

	}

	/**
	 * 手机注册
	 * 
	 */
	class RegisterTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			if (CommonUtils.disposeDataException(result)) {
			} else {
				JsonElement jsonElement = JsonUtils.getJsonElement(result);
				JsonObject jObj = JsonUtils.getJsonObject(jsonElement);
				if (jObj == null) {
					return;
				}
				int success = JsonUtils.getJsonInt(jObj.get("success"));
				String infoMessage = JsonUtils.getJsonString(jObj
						.get("infoMessage"));
				// The server message is shown for both outcomes; only success 1 closes this
				// screen.
				CustomToast.show(infoMessage);
				if (success == 1) {
					RegisterActivity.this.finish();
				}
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Arguments go in the order phone, pwd, user, code, which differs from the order of
			// the input fields.
			return GetReturnData.register(phone, pwd, user, code);
		}

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views with any other id fall through the switch with no action.
			switch (v.getId()) {
			case R.id.btn_getyzm:
				goToGetYzm();
				break;
			case R.id.btn_continue:
				goToRegister();
				break;
			case R.id.text_login:
				goToLogin();
				break;

			}
		}
	};
}
