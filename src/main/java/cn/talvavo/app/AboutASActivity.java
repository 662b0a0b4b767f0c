package cn.talvavo.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.base.BaseActivity;

/**
 * About screen: the app's name and the versionName of the installed package.
 */
public class AboutASActivity extends BaseActivity {
	TextView text_appname, text_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setView();
		setListener();
	}

	private void setView() {
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("关于");
		titlebar.setBackgroundResource(R.drawable.bg_top);

		text_appname = (TextView) findViewById(R.id.text_appname);
		text_version = (TextView) findViewById(R.id.text_version);
		text_appname.setText(getString(R.string.app_name));
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			text_version.setText("版本：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			}
		}
	};
}
