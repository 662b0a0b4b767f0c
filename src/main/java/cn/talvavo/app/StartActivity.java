/*
 * Drives the launch sequence through a Timer, a Handler and an AsyncTask. The timer thread posts a
 * message, and the handler on the UI thread cancels the timer and starts StartRequestTask once.
 * The task's UI-thread callback then chooses the next screen. Timing rests on the stime and etime
 * fields: stime is set in onCreate, then used by gotoMainActivity to pad the wait to one second.
 * loadCacheLoadingPic resets stime to time a four-second image display. The HintShown preference,
 * written when the guide opens, separates the first start from later ones, and isCLickUrl carries
 * a tap on the start image into the MainActivity intent.
 */
package cn.talvavo.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.UpdateInfo;
import cn.talvavo.service.MediaService;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.util.CacheUtils;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.FileUtils;
import cn.talvavo.util.ImageUtils;
import cn.talvavo.util.NetworkUtils;
import cn.talvavo.util.PreferencesUtils;
import cn.talvavo.utils.LocalUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Launch screen. After a short delay it clears the file cache in the background, then opens the
 * guide on the first start; later starts show a cached start image if one exists and open
 * MainActivity.
 */
public class StartActivity extends BaseActivity {

    /**
     * Ids matched in onCreateDialog to build the no-network and version-update dialogs.
     */
    private final int DIALOG_NONETWORK = 0;
    private final int DIALOG_VERSIONUPDATE = 1;

    int ret = 1;
    float versionCode = 1;
    String apkUrl = "";

    /**
     * Created once with the activity; after cancel a java.util.Timer rejects new tasks, so the
     * launch sequence cannot be rescheduled on this instance.
     */
    private final Timer timer = new Timer();
    private TimerTask task;

    /**
     * Cleared by the first message, so ticks already queued before the cancel takes effect do not
     * start a second StartRequestTask.
     */
    boolean isStart = true;
    boolean islogin = false;

    long stime, etime;// 启动页显示的时间
    /**
     * Set when the start image is tapped; it is read only when the delayed intent is built, so a
     * tap at any time before then is passed on.
     */
    boolean isCLickUrl = false;
    UpdateInfo updateInfo;
    ImageView item_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        item_img = (ImageView) findViewById(R.id.item_img);

        // Start of the launch timing; gotoMainActivity measures the elapsed time against this
        // value.
        stime = System.currentTimeMillis();

        task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                // The value 1 is not inspected; the handler decides only by isStart.
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // First message after 100 ms, then every 500 ms. The handler cancels the timer at the first
        // one and uses isStart to run the start task only once.
        timer.schedule(task, 100, 500);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 只在首次收到消息时执行启动任务
            if (isStart) {
                isStart = false;
                timer.cancel();
                new StartRequestTask().execute();
            }
            super.handleMessage(msg);
        }

    };

    android.content.DialogInterface.OnClickListener networkListener = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both the positive and the negative button of the no-network dialog are wired to this
            // listener.
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };

    android.content.DialogInterface.OnClickListener gotoMainListener = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            gotoMainActivity();
        }
    };

    android.content.DialogInterface.OnClickListener gotoUpdateListener = new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A null or empty apkUrl shows a toast and falls back to the main screen instead of
            // opening a download.
            if (apkUrl != null && !apkUrl.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(apkUrl));
                startActivity(intent);
            } else {
                CustomToast.show("无更新下载链接！");
                gotoMainActivity();
            }
        }
    };

    public void gotoHintActivity() {
        // Written before the guide opens, so every later start finds HintShown non-empty and goes
        // to gotoMainActivity.
        PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "HintShown", "1");
        Intent intent = new Intent();
        intent.setClass(StartActivity.this, NewFunctionHintActivity.class);
        intent.putExtra("type", "FromStart");
        startActivity(intent);
    }

    public void gotoMainActivity() {

        etime = System.currentTimeMillis();
        // The sleep runs on the calling thread, which is the UI thread when called from
        // onPostExecute or a dialog button: if 400 ms have passed since onCreate it sleeps 600 ms,
        // and at 1000 ms or more it does not sleep.
        long time = etime - stime;

        if (time < 1000) {

            try {
                Thread.sleep(1000 - time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // loadCacheLoadingPic resets stime, so its four-second window starts after this padding.
        loadCacheLoadingPic();

    }

    private void startService() {
        Intent intent = new Intent(this, MediaService.class);
        startService(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            case DIALOG_NONETWORK:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.hint_Msg)
                        .setMessage(R.string.msg_isSetNetwork)
                        .setPositiveButton(R.string.ok, networkListener)
                        .setNegativeButton(R.string.cancel, networkListener)
                        .create();
                break;
            case DIALOG_VERSIONUPDATE:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.hint_Msg)
                        .setMessage("版本更新")
                        .setPositiveButton(R.string.ok, gotoUpdateListener)
                        .setNegativeButton(R.string.cancel, gotoMainListener)
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    public class StartRequestTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            // Network state is checked on the UI thread after the cache has been cleared; with no
            // network only a toast appears and this screen stays.
            if (!NetworkUtils.isNetworkAvailable()) {
                CustomToast.show(getString(R.string.hint_NoNetwork));
            } else {
                if (CommonUtils.disposeDataException(result)) {

                } else {
                    // doInBackground always returns false, so with a network this goes to the guide
                    // on the first start and to gotoMainActivity after it. The update dialog appears
                    // only on a true result.
                    if (result) {
                        showDialog(DIALOG_VERSIONUPDATE);
                    } else if (PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "HintShown", "").equals("")) {

                        gotoHintActivity();

                    } else {

                        gotoMainActivity();

                    }

                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isUpdate = false;
            // The deletion runs on the background thread, before onPostExecute picks the next
            // screen.
            goToClearFileCache();
            return isUpdate;
        }
    }

    /**
     * Downloads the default media loading image into the loading-image cache directory only when
     * no cached file with that name exists; otherwise it does nothing.
     */
    public void loadCachePic() {
        String imgUrl = ApiName.defaultMediaLoadingUrl;
        // lastIndexOf returns -1 when there is no slash, so the whole URL becomes the name; a URL
        // ending in /img/start.png gives start.png.
        String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
        String imgPath = ImageUtils.IsLoadingImageFileExist(fileName);
        if (imgPath != null && !imgPath.equals("")) {
        } else {
            String cachePath = ImageUtils.CACHE_IMG_LOADING_PATH + fileName;
            LocalUtils.ImgGetSave(imgUrl, cachePath);
        }
    }


    /**
     * With a cached file, it sleeps until three seconds have passed since stime, shows the image
     * and opens MainActivity two seconds later. Without one, it starts the download and opens
     * MainActivity after two seconds.
     */
    public void loadLoadingPic() {
        String imgUrl = ApiName.defaultStartLoadingUrl;
        String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
        String imgPath = ImageUtils.IsLoadingImageFileExist(fileName);

        ImageLoader imageLoader = ImageLoader.getInstance();

        if (imgPath != null && !imgPath.equals("")) {
            imgUrl = "file://" + imgPath;

            etime = System.currentTimeMillis();

            long time = etime - stime;
            if (time < 3000) {
                try {
                    Thread.sleep(3000 - time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            imageLoader.displayImage(imgUrl, item_img);

            // The Handler is bound to the calling thread's looper, so the runnable runs on that
            // thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }, 2000);

        } else {
            String cachePath = ImageUtils.CACHE_IMG_LOADING_PATH + fileName;
            LocalUtils.ImgGetSave(imgUrl, cachePath);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }, 2000);
        }
    }

    // 加载缓存loading图片
    public void loadCacheLoadingPic() {
        stime = System.currentTimeMillis();
        // Overwrites the static ApiName.defaultStartLoadingUrl with the stored preference, so
        // other readers of that field see the stored URL afterwards.
        ApiName.defaultStartLoadingUrl = PreferencesUtils
                .getStringPreferences(CommonUtils.SETTING_NAME,
                        "DefaultStartLoadingUrl", "");
        String imgUrl = ApiName.defaultStartLoadingUrl;
        String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
        String imgPath = ImageUtils.IsLoadingImageFileExist(fileName);

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Only an existing cached file is shown; without one MainActivity opens at once and
        // isCLickUrl is still false.
        if (imgPath != null && !imgPath.equals("")) {
            imgUrl = "file://" + imgPath;
            imageLoader.displayImage(imgUrl, item_img);

            // 图片点击响应
            item_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isCLickUrl = true;
                }

            });

            etime = System.currentTimeMillis();
            long time = etime - stime;
            // stime was reset at the top of this method, so time is normally small: with 50 ms
            // elapsed the intent is posted 3950 ms later, giving about four seconds in which a tap
            // can set isCLickUrl.
            if (time < 4000) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(StartActivity.this, MainActivity.class);
                        // Read when the runnable runs rather than when it is posted, so a tap
                        // during the delay is included.
                        intent.putExtra("isCLickUrl", isCLickUrl);
                        startActivity(intent);
                    }
                }, 4000 - time);
            } else {
                Intent intent = new Intent();
                intent.setClass(StartActivity.this, MainActivity.class);
                intent.putExtra("isCLickUrl", isCLickUrl);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(StartActivity.this, MainActivity.class);
            intent.putExtra("isCLickUrl", isCLickUrl);
            startActivity(intent);

        }
    }

    // 清扫文件
    protected void goToClearFileCache() {
        // Only the CacheUtils file path is removed at launch; the image cache directories cleared
        // by SettingActivity are left in place.
        FileUtils.delFile(new File(CacheUtils.CACHE_TYPE_FILE_PATH));
    }

}
