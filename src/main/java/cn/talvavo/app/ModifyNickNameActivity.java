/*
 * Lets the signed-in user change their nickname. The confirm button trims the input and rejects an
 * empty value; UpdateNickNameTask then sends the name with the stored user ID while a loading
 * dialog is shown. On RESULT_OK the in-memory user info gets the new name and is saved as JSON
 * under LastLogin, and the screen finishes with RESULT_OK. The back button just finishes; the home
 * button clears activities through ApplicationController and opens MainActivity's sliding menu.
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
import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.PreferencesUtils;

import com.google.gson.Gson;

public class ModifyNickNameActivity extends BaseActivity {
	private LinearLayout layout;
    private EditText edit_nickname;
    private Button btn_confirm;
    /**
     * Trimmed input captured on confirm. The task reads it on its background thread and again
     * after success.
     */
    private String nickname;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motifynickname);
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
		titlebar_name.setText("修改昵称");
		titlebar_right.setBackgroundResource(R.drawable.icon_home);
		titlebar.setBackgroundResource(R.drawable.bg_top);

        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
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
	 * Resets MainActivity's static page tag and menu selection so the home screen treats the
	 * recommend page as current. Relies on MainActivity.sm having been set.
	 */
	protected void goToBackHome() {
        ApplicationController.getInstance().exitActivity();
        MainActivity.text = "推荐";
        LeftMenu.selectPosition=-1;
		MainActivity.sm.showMenu(true);
	}

    protected void goToConfirm() {
        nickname = edit_nickname.getText().toString().trim();
        // Input made only of whitespace trims to empty and is rejected before any request is made.
        if (nickname.length() == 0) {
            CustomToast.show("请输入昵称！");
        } else {
            new UpdateNickNameTask().execute();
        }
    }

    class UpdateNickNameTask extends AsyncTask<Void, Void, DataResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created on the first confirm and reused for later ones.
            if (lDialog == null)
                lDialog = new LoadingDialog(ModifyNickNameActivity.this);
            lDialog.show();
        }

        @Override
        protected DataResult doInBackground(Void... params) {
            String uid = LocalData.getInstance().getUserInfo().getUid();
            return GetReturnData.updateNickName(uid, nickname);
        }

        @Override
        protected void onPostExecute(DataResult dataResult) {
            lDialog.dismiss();
            // Any result that is not an exception has its message shown, success or not. Only
            // RESULT_OK changes local data.
            if (!CommonUtils.disposeDataException(dataResult)) {
                String message = dataResult.getMessage();
                CustomToast.show(message);
                if (dataResult.getStatus() == DataResult.RESULT_OK) {
                    LocalData.getInstance().getUserInfo().setNickname(nickname);
                    Gson gson = new Gson();
                    String lastLoginContent = gson.toJson(LocalData.getInstance().getUserInfo());
                    // Keeps the saved login record in step with the new nickname.
                    PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "LastLogin", lastLoginContent);
                    // Lets the activity that started this one see that the name changed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
}
