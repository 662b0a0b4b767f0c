/*
 * Logs a user in and records the account on the device. initData takes a prefilled user name and
 * password, plus the remember-password and auto-login flags, from the intent; setView shows them.
 * The login button runs LoginRequestTask once both fields are non-empty. On a successful reply the
 * task builds a UserInfo from the server's user object and stores it in the "LoginInfo" account
 * list in preferences, and also as "LastLogin" when both flags are set. It then makes that user
 * current in LocalData and finishes with RESULT_OK. The other two buttons open the
 * password-recovery and registration screens.
 */
package cn.talvavo.app;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.JsonUtils;
import cn.talvavo.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class LogActivity extends BaseActivity {
	
	/**
	 * 控件
	 */
	Button btn_login, btn_pwdforget, btn_register;
	EditText user_name, user_pwd;

	/**
	 * 数据
	 */
	String username = "";
	String password = "";
	/**
	 * Both flags default to true, and initData overwrites them from the intent.
	 */
	boolean remeberPwd = true;
	boolean autologin = true;	
	
	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
		initData();
		setView();
		setListener();
	}

	private void setView() {
		user_name = (EditText) findViewById(R.id.edit_username);
		user_name.setHint(getString(R.string.hint_Account));
		user_name.setText(username);
		
		user_pwd = (EditText) findViewById(R.id.edit_pwd);
		user_pwd.setHint(getString(R.string.hint_Password));
		user_pwd.setText(password);
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_pwdforget = (Button) findViewById(R.id.btn_pwdforget);
		btn_pwdforget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_register = (Button) findViewById(R.id.btn_register);
	}
	
	private void initData() {
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra, so the fields start empty unless the
		// caller supplied values.
		username = intent.getStringExtra("username");
		password = intent.getStringExtra("password");
		remeberPwd = intent.getBooleanExtra("remeberPwd", true);
		autologin = intent.getBooleanExtra("autologin", true);
	}

	private void setListener() {
		btn_login.setOnClickListener(onClickListener);
		btn_pwdforget.setOnClickListener(onClickListener);
		btn_register.setOnClickListener(onClickListener);
	}

	/**
	 * 监听接口
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				goToLogin();
				break;
			case R.id.btn_pwdforget:
				goToPwdForget();
				break;
			case R.id.btn_register:
				goToRegister();
				break;
			}
		}
	};

	/**
	 * 检查输入
	 */
	protected void goToLogin() {
		// These checks use the untrimmed length while the task sends trimmed text, so a field of
		// only spaces passes here and is sent as an empty string.
		if (user_name.getText().length() == 0) {
			CustomToast.show(getString(R.string.hint_Account_cannotnull));
		} else if(user_pwd.getText().length() == 0){
			CustomToast.show(getString(R.string.hint_Password_cannotnull));
		}else {
			new LoginRequestTask().execute();
		}
	}

	/**
	 * 跳转到找回密码界面
	 */
	protected void goToPwdForget() {
		Intent intent = new Intent(LogActivity.this, PwdForgetActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到注册界面
	 */
	protected void goToRegister() {
		Intent intent = new Intent(LogActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 用户登录
	 */
	class LoginRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The field text is read on the background thread when the task runs.
			return GetReturnData.login(user_name.getText().toString()
					.trim(), user_pwd.getText().toString().trim());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (lDialog == null) {
				lDialog = new LoadingDialog(LogActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(String result) throws JsonParseException {
			lDialog.dismiss();
			// The reply is parsed only if disposeDataException returns false. A missing root,
			// login object or UserInfo object each ends with the generic failure toast.
			if ( !CommonUtils.disposeDataException(result) ) {
				JsonElement jsonElement_root = JsonUtils.getJsonElement(result);
				if(jsonElement_root == null){
					CustomToast.show(getString(R.string.hint_Login_Fail));
					return;
				}
				JsonObject jsonObject_login = JsonUtils.getJsonObject(jsonElement_root);
				if(jsonObject_login == null){
					CustomToast.show(getString(R.string.hint_Login_Fail));
					return;
				}
				int flag;
				String message;
				JsonObject jsonObject_UserInfo;
				try {
					flag = JsonUtils.getJsonInt(jsonObject_login.get("success"));
					message = JsonUtils.getJsonString(jsonObject_login.get("infoMessage"));
					// A success value of 0 shows the server's infoMessage, or the generic failure
					// text when that message is empty.
					if(flag == 0){
						message = message.equals("") ? getString(R.string.hint_Login_Fail) : message;
						CustomToast.show(message);
						return;
					}
					jsonObject_UserInfo =  JsonUtils.getJsonObject(jsonObject_login.get("UserInfo"));
					if(jsonObject_UserInfo == null){
						CustomToast.show(getString(R.string.hint_Login_Fail));
						return;
					}
					// The stored account list is a JSON array of UserInfo objects; a missing key
					// or an empty array leaves arrayListUserInfo empty.
					String jsonString_loginInfo = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "LoginInfo", null);
					JsonArray jsonArray;
					ArrayList<UserInfo> arrayListUserInfo = new ArrayList<UserInfo>();
					if(jsonString_loginInfo != null){
						jsonArray = JsonUtils.getJsonArray(JsonUtils.getJsonElement(jsonString_loginInfo));
						if(jsonArray != null && jsonArray.size() == 0){
							jsonArray = null;
						}
						if(jsonArray != null){
							for(int i = 0; i < jsonArray.size(); i++){
								arrayListUserInfo.add(UserInfo.getFromJsonObject(jsonArray.get(i).getAsJsonObject()));
							}
						}
					}
					UserInfo userInfo = new UserInfo();
					userInfo.setUid(JsonUtils.getJsonString(jsonObject_UserInfo.get("id")));
					userInfo.setUserMobile(JsonUtils.getJsonString(jsonObject_UserInfo.get("usermobile")));
					userInfo.setUserPass(JsonUtils.getJsonString(jsonObject_UserInfo.get("userpass")));
					userInfo.setNickname(JsonUtils.getJsonString(jsonObject_UserInfo.get("nickname")));
					userInfo.setUserPhoto(JsonUtils.getJsonString(jsonObject_UserInfo.get("userphoto")));
					userInfo.setCreateDate(JsonUtils.getJsonString(jsonObject_UserInfo.get("createdate")));
					userInfo.setZStatus(JsonUtils.getJsonString(jsonObject_UserInfo.get("zstatus")));
					userInfo.setSessionKey(JsonUtils.getJsonString(jsonObject_UserInfo.get("sessionkey")));
					// The user name is stored as typed, untrimmed, and is also the key used to
					// match stored accounts below.
					userInfo.setUserName(user_name.getText().toString());
					// 不记住密码时，密码不写进偏好设置
					userInfo.setPassword(remeberPwd ? user_pwd.getText().toString() : "");
					userInfo.setRemeberPwd(remeberPwd);
					userInfo.setAutologin(autologin);
					userInfo.setLogin(true);
					
					// LastLogin is written only when remember-password and auto-login are both on;
					// otherwise any earlier LastLogin value is left as it was.
					if(userInfo.getRemeberPwd() && userInfo.getAutologin()){
						PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "LastLogin", new Gson().toJson(userInfo));
					}
					// The first stored account with the same user name is replaced by the new
					// UserInfo, and if none matches it is appended. Repeated logins with one name
					// therefore update its entry instead of adding another.
					boolean hasSame = false;
					for(int i = 0; i < arrayListUserInfo.size(); i++){
						if(arrayListUserInfo.get(i).getUserName().equals(user_name.getText().toString())){
							hasSame = true;
							arrayListUserInfo.set(i, userInfo);
							break;
						}
					}
					if(arrayListUserInfo.size() == 0 || hasSame == false){
						arrayListUserInfo.add(userInfo);
					}
					// The whole list is written back, replacing the previous "LoginInfo" value.
					PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "LoginInfo", new Gson().toJson(arrayListUserInfo));
					LocalData.getInstance().setUserInfo(userInfo);
					// RESULT_OK tells a caller that started this screen for a result that the
					// login succeeded.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					CustomToast.show(getString(R.string.hint_Login_Fail));
				}
			}
		}
	}
}
