/*
 * Collects a phone number, the old password and the new password, checks that each is non-empty
 * after trimming, and sends them through GetReturnData.updatePass in a background task. The reply
 * is a JSON string. When it parses to an object, its infoMessage is shown, and the screen closes
 * only when success is 1. The title-bar buttons either go back, or clear activities and open
 * MainActivity's sliding menu.
 */
package cn.talvavo.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MotifyPwdActivity extends BaseActivity {
	private LinearLayout layout;
    private EditText edit_phone,edit_oldpwd,edit_newpwd;
    private Button btn_confirm;
    /**
     * Trimmed copies of the three inputs, set on confirm and read by UpdatePassTask on its
     * background thread.
     */
    private String phone,oldpwd,newpwd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motifypwd);
		setView();
		setListener();
	}

	private void setView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("修改密码");
		titlebar_right.setBackgroundResource(R.drawable.icon_home);
		titlebar.setBackgroundResource(R.drawable.bg_top);

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_oldpwd = (EditText) findViewById(R.id.edit_oldpwd);
        edit_newpwd = (EditText) findViewById(R.id.edit_newpwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
        btn_confirm.setOnClickListener(onClickListener);
    }

	/** 监听回调 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.titlebar_right:
                    goToBackHome();
                    break;
                case R.id.btn_confirm:
                    goToConfirm();
                    break;
			}
		}
	};

	/**
	 * Same home handling as the nickname screen: resets MainActivity's page tag and menu
	 * selection, then opens the sliding menu.
	 */
	protected void goToBackHome() {
        ApplicationController.getInstance().exitActivity();
        MainActivity.text = "推荐";
        LeftMenu.selectPosition=-1;
        MainActivity.sm.showMenu(true);
    }

    protected void goToConfirm() {
        phone = edit_phone.getText().toString().trim();
        oldpwd = edit_oldpwd.getText().toString().trim();
        newpwd = edit_newpwd.getText().toString().trim();
        // Checks run in on-screen order, so only the first empty field is reported.
        if (phone.length() == 0) {
            CustomToast.show("请输入手机号码！");
        } else if (oldpwd.length() == 0) {
            CustomToast.show("请输入旧密码！");
        } else if (newpwd.length() == 0) {
            CustomToast.show("请输入新密码！");
        } else {
            new UpdatePassTask().execute();
        }
    }

    class UpdatePassTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Arguments are passed as phone, new password, old password.
            return GetReturnData.updatePass(phone,newpwd,oldpwd);
        }

        @Override
        protected void onPostExecute(String result) {
            // When disposeDataException returns true, the reply is skipped entirely and nothing is
            // shown here.
            if (!CommonUtils.disposeDataException(result)) {
                JsonElement jsonElement = JsonUtils.getJsonElement(result);
                JsonObject jsonObject = JsonUtils.getJsonObject(jsonElement);
                if (null != jsonObject) {
                    // A success value of 1 closes the screen. Any other value leaves the form open
                    // after the message is shown, so the user can correct it.
                    int success = JsonUtils.getJsonInt(jsonObject.get("success"));
                    String msg = JsonUtils.getJsonString(jsonObject.get("infoMessage"));
                    CustomToast.show(msg);
                    if (success == 1) {
                        finish();
                    }
                }
            }
        }
    }
}
