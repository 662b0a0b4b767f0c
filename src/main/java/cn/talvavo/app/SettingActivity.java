/*
 * Builds the settings screen and routes each button through one shared click listener to its
 * action. Some buttons open other screens, one clears caches after a confirmation dialog, and one
 * starts a version check. The check runs on an AsyncTask that shows a loading dialog and fetches
 * update info off the UI thread. It stores that info in the activity's updateInfo, versionCode and
 * apkUrl fields and compares the server code with the installed package's code. onPostExecute then
 * shows either a dialog whose OK opens apkUrl in a viewer or a latest-version toast. The home
 * button calls the application controller's exitActivity and resets static state on MainActivity
 * and LeftMenu.
 */
package cn.talvavo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.UpdateInfo;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CacheUtils;
import cn.talvavo.util.FileUtils;
import cn.talvavo.util.ImageUtils;
import cn.talvavo.util.NetworkUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Settings screen: password change, feedback, cache clearing, version check, about and the guide, plus the
 * title bar back and home buttons.
 */
public class SettingActivity extends BaseActivity {

    Button btn_motifyPwd, btn_feedback, btn_clearCache, btn_versioncheck, btn_about, btn_guide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setViews();
        setListener();
    }

    private void setViews() {
        // titlebar and its three child views are inherited fields assigned here; both title
        // buttons are made visible and the right one gets the home icon.
        titlebar = (LinearLayout) findViewById(R.id.titlebar);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (Button) findViewById(R.id.titlebar_back);
        titlebar_right = (Button) findViewById(R.id.titlebar_right);

        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);

        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(getString(R.string.setting));
        titlebar_right.setBackgroundResource(R.drawable.icon_home);

        titlebar.setBackgroundResource(R.drawable.bg_top);

        btn_motifyPwd = (Button) findViewById(R.id.btn_motifyPwd);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_clearCache = (Button) findViewById(R.id.btn_clearCache);
        btn_versioncheck = (Button) findViewById(R.id.btn_versioncheck);
        btn_about = (Button) findViewById(R.id.btn_about);
        btn_guide = (Button) findViewById(R.id.btn_guide);
    }

    /**
     * Every button shares one listener that switches on the view id, so a new button needs a case
     * there as well as a registration here.
     */
    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        btn_motifyPwd.setOnClickListener(onClickListener);
        btn_feedback.setOnClickListener(onClickListener);
        btn_clearCache.setOnClickListener(onClickListener);
        btn_versioncheck.setOnClickListener(onClickListener);
        btn_about.setOnClickListener(onClickListener);
        btn_guide.setOnClickListener(onClickListener);
    }

    protected void goToSetIcon() {
        CustomToast.show("设置头像待实现！");
    }

    protected void goToBackHome() {
        // Steps run in this order: exitActivity first, then MainActivity.text is set and
        // LeftMenu.selectPosition is reset to -1, then showMenu(true) is called on the static
        // MainActivity.sm.
        ApplicationController.getInstance().exitActivity();
        MainActivity.text = "推荐";
        LeftMenu.selectPosition = -1;
        MainActivity.sm.showMenu(true);
    }

    protected void goToLogin() {
        Intent intent = new Intent(this, LogActivity.class);
        startActivity(intent);
    }

    protected void goToMotifyPwd() {
        // The login flag is read from the shared LocalData instance; when it is false the login
        // screen opens instead of the password screen.
        if (!LocalData.getInstance().getUserInfo().isLogin()) {
            goToLogin();
        } else {
            Intent intent = new Intent(this, MotifyPwdActivity.class);
            startActivity(intent);
        }
    }

    protected void goToFeedBack() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    protected void goToClearCache() {
        // Nothing is deleted until the positive button is pressed; the negative button has a null
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.hint_Msg))
                .setMessage(getString(R.string.isClearcache))
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The cache paths are deleted on the UI thread, one delFile call
                                // per path, and the toast is shown before the ImageLoader caches
                                // are cleared.
                                FileUtils.delFile(new File(
                                        CacheUtils.CACHE_TYPE_FILE_PATH));
                                FileUtils.delFile(new File(
                                        ImageUtils.CACHE_IMG_LOADING_PATH));
                                FileUtils.delFile(new File(
                                        ImageUtils.CACHE_IMG_PATH));
                                FileUtils.delFile(new File(
                                        ImageUtils.CACHE_IMG_TEMP_PATH));
                                FileUtils.delFile(new File(
                                        ImageUtils.CACHE_IMG_PATH));

                                CustomToast.show(getString(R.string.theCacheHasClear));

                                // ImageLoader's disk and memory caches are cleared both through
                                // its own clear methods and through the cache objects it returns.
                                ImageLoader.getInstance().clearDiskCache();
                                ImageLoader.getInstance().clearMemoryCache();
                                ImageLoader.getInstance().getDiskCache().clear();
                                ImageLoader.getInstance().getMemoryCache().clear();
                            }

                        }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private class CheckVersionRequestTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed before either outcome is shown, so the loading dialog never stays up after
            // the check.
            lDialog.dismiss();
            // result comes from a primitive boolean in doInBackground and is never null, so
            // unboxing it here cannot throw.
            if (result) {
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.hint_Msg)
                        .setMessage("版本更新")
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // apkUrl is read when the button is pressed, so it holds
                                        // whatever the last completed check stored.
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW, Uri
                                                .parse(apkUrl));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null)
                        .show();
            } else {
                CustomToast.show(getString(R.string.theLastestVersion));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // lDialog is an inherited field; the dialog is created on the first check and reused
            // by later ones.
            if (lDialog == null) {
                lDialog = new LoadingDialog(SettingActivity.this);
            }
            lDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isUpdate = false;
            // With no network the fetch is skipped and false is returned, which leads to the
            // latest-version toast.
            if (NetworkUtils.isNetworkAvailable()) {
                try {
                    // Any exception here is caught and logged, leaving isUpdate false; that
                    // includes a null updateInfo reaching getVersionCode and a failed package
                    // lookup.
                    updateInfo = GetReturnData.getVersionInfo();
                    // These fields are written on the background thread and read later on the UI
                    // thread by onPostExecute and the dialog listener.
                    versionCode = updateInfo.getVersionCode();
                    apkUrl = updateInfo.getDownUrl();
                    PackageManager pm = getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                    // Only a strictly greater server code counts: a server code of 12 against an
                    // installed 11 gives true, and 11 against 11 gives false.
                    if (versionCode > pi.versionCode) {
                        isUpdate = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return isUpdate;
        }
    }

    protected void goToCheckVersion() {
        new CheckVersionRequestTask().execute();
    }

    protected void goToAbout() {
        Intent intent = new Intent(this, AboutASActivity.class);
        startActivity(intent);
    }

    protected void goToGuide() {
        Intent intent = new Intent(this, NewFunctionHintActivity.class);
        // The extra type is FromSystemSet here, while StartActivity opens the same screen with
        // FromStart.
        intent.putExtra("type", "FromSystemSet");
        startActivity(intent);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back only finishes this activity, and the right title button runs goToBackHome;
            // unmatched ids do nothing.
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.titlebar_right:
                    goToBackHome();
                    break;
                case R.id.btn_motifyPwd:
                    goToMotifyPwd();
                    break;
                case R.id.btn_feedback:
                    goToFeedBack();
                    break;
                case R.id.btn_clearCache:
                    goToClearCache();
                    break;
                case R.id.btn_versioncheck:
                    goToCheckVersion();
                    break;
                case R.id.btn_about:
                    goToAbout();
                    break;
                case R.id.btn_guide:
                    goToGuide();
                    break;

            }
        }
    };

    /**
     * Results of the last version check, kept on the activity so the dialog listener can read
     * apkUrl after the task has finished; versionCode starts at 0 and apkUrl as an empty string.
     */
    UpdateInfo updateInfo;
    int versionCode = 0;
    String apkUrl = "";
}
