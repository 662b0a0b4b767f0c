package cn.talvavo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.LocalData;

/**
 * The user page opened from the left menu's header: login, nickname, collections and settings.
 * The nickname and collections need a logged-in user, otherwise the login screen opens instead.
 */
public class MoreActivity extends BaseActivity {
	TextView text_nickname;
	Button btn_login, btn_nickname, btn_collection, btn_setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from login or from the nickname screen shows the current user.
		showUser();
	}

	private void setView() {
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的");
		titlebar.setBackgroundResource(R.drawable.bg_top);

		text_nickname = (TextView) findViewById(R.id.text_nickname);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_nickname = (Button) findViewById(R.id.btn_nickname);
		btn_collection = (Button) findViewById(R.id.btn_collection);
		btn_setting = (Button) findViewById(R.id.btn_setting);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
		btn_nickname.setOnClickListener(onClickListener);
		btn_collection.setOnClickListener(onClickListener);
		btn_setting.setOnClickListener(onClickListener);
	}

	private void showUser() {
		if (LocalData.getInstance().getUserInfo().isLogin()) {
			text_nickname.setText(LocalData.getInstance().getUserInfo().getNickname());
			btn_login.setVisibility(View.GONE);
		} else {
			text_nickname.setText("未登录");
			btn_login.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.btn_login:
				goToLogin();
				break;
			case R.id.btn_nickname:
				goToNeedLogin(ModifyNickNameActivity.class);
				break;
			case R.id.btn_collection:
				goToNeedLogin(ProgramCollectionActivity.class);
				break;
			case R.id.btn_setting:
				startActivity(new Intent(MoreActivity.this, SettingActivity.class));
				break;
			}
		}
	};

	protected void goToLogin() {
		Intent intent = new Intent(this, LogActivity.class);
		startActivity(intent);
	}

	protected void goToNeedLogin(Class<?> cls) {
		if (!LocalData.getInstance().getUserInfo().isLogin()) {
			goToLogin();
		} else {
			startActivity(new Intent(this, cls));
		}
	}
}
