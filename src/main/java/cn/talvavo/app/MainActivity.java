/*
 * Hosts the home screen as a sliding-menu activity. onCreate reads the launch intent, builds the
 * left menu and the content area, colours both by weekday, shows the recommend fragment, may open
 * the saved start-up advertisement's target, and starts two background tasks. The static text
 * field holds the tag of the fragment now in the content area. dispatchKeyEvent, onActivityResult
 * and other activities read or reset it, so it must match the tag used when that fragment was
 * added. Back on the recommend page needs two presses within two seconds to exit; on any other
 * page it returns to the recommend page. LoadDataTask stores advertisement URLs in ApiName and
 * preferences, and those values drive image caching and a later launch's getLoadClickUrl.
 */
package cn.talvavo.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvavo.application.ApplicationController;
import cn.talvavo.dataclass.AdvertisingDetail;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.fragment.RecommendFragment;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.service.HomeWatcherReceiver;
import cn.talvavo.service.MediaService;
import cn.talvavo.slidingmenu.lib.SlidingMenu;
import cn.talvavo.slidingmenu.lib.app.SlidingFragmentActivity;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingCacheToast;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.DateUtils;
import cn.talvavo.util.ImageUtils;
import cn.talvavo.util.JsonUtils;
import cn.talvavo.util.PreferencesUtils;
import cn.talvavo.util.ScreenUtils;
import cn.talvavo.utils.LocalUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页面，左右滑页面
 */
public class MainActivity extends SlidingFragmentActivity {
	/**
	 * 退出对话框
	 */
	private final static int DIALOG_EXIT = 0;
    /**
     * Registered in onResume and unregistered in onPause. Being static, one instance exists at a
     * time, and each resume replaces it with a new one.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;
	/**
	 * Public static so other activities, such as ModifyNickNameActivity.goToBackHome, can open the
	 * menu; assigned in initSlidingMenu.
	 */
	public static SlidingMenu sm;
	FragmentTransaction fragmentTransaction;
    /**
     * Tag of the fragment shown in content_main. The value "推荐" marks the recommend page, and that
     * decides how Back is handled.
     */
    public static String text = "推荐";
    RelativeLayout parent;
    protected LinearLayout layout,titlebar;
    protected TextView titlebar_name;
    protected Button titlebar_left,titlebar_right;
	/**
	 * Taken from the launch intent extra "isCLickUrl"; when true, onCreate opens the target of the
	 * saved start-up advertisement.
	 */
	boolean isCLickUrl = false;
    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when system dialogs are
     * dismissed, such as on a Home key press.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            // Skipped when no receiver has been created yet.
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_main);
		ApplicationController.getInstance().addActivity(this);
		// initData must run before getLoadClickUrl, which reads isCLickUrl. setView must run
		// before setBackgroundColor, which needs parent to be found.
		initData();
		setView();
		// DateUtils gives a weekday number for today; setBackgroundColor maps 1 to Sunday through
		// 7 to Saturday.
		int week = DateUtils.getWeekInt(DateUtils.getStringDateShort());
		setBackgroundColor(week);
		getRecommendFragment();
		// Runs synchronously, before LoadDataTask below can rewrite DefaultStartLoadingData, so it
		// acts on the advertisement saved during an earlier run.
		getLoadClickUrl();
		// The task does no background work; its onPostExecute starts MediaService on the main
		// thread.
		new LoadVitamioTask().execute();  //启动媒体服务
		new LoadDataTask().execute();
	}

	private void initData() {
		isCLickUrl = getIntent().getBooleanExtra("isCLickUrl", false);
	}

	private void getLoadClickUrl() {
		// A non-empty URL opens WebViewActivity. Otherwise a non-empty program ID opens
		// MaiBoItemActivity when pType is 0, or MaiUnionItemActivity for any other type. With
		// neither a URL nor an ID, nothing opens.
		if(isCLickUrl){
			String json = PreferencesUtils .getStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingData", "");
			// The empty-string default means no advertisement has been saved yet, so nothing
			// happens.
			if (null != json && !json.equals("")){
				JsonElement jsonElement = JsonUtils.getJsonElement(json);
				JsonObject data = JsonUtils.getJsonObject(jsonElement);
				if (null != data) {
					AdvertisingDetail advertisingDetail = AdvertisingDetail.getFromJson(data);
					if (null != advertisingDetail) {
						int pType = advertisingDetail.getPType();
						String linkurl = advertisingDetail.getAUrl();
						if (null != linkurl && !linkurl.equals("")){//转向URL
							Intent intent = new Intent(this, WebViewActivity.class);
							intent.putExtra("url", linkurl);
							startActivity(intent);
						} else {
							if (null != advertisingDetail.getPID() && !advertisingDetail.getPID().equals("") && !advertisingDetail.equals("")) {//转向详情
								if (pType == 0) {
									Intent intent = new Intent(this, MaiBoItemActivity.class);
									intent.putExtra("ParentName", advertisingDetail.getProgramName());
									intent.putExtra("ID", advertisingDetail.getPID());
									// The type is passed as a string, for example "0" for this
									// branch.
									intent.putExtra("ProgramType", String.valueOf(pType));
									intent.putExtra("ProgramName", advertisingDetail.getProgramName());
									intent.putExtra("IsOpera", "0");
									intent.putExtra("OperaID", "");
									intent.putExtra("OperaName", "");
									startActivity(intent);
								} else {//转向节目
									Intent intent = new Intent(this, MaiUnionItemActivity.class);
									intent.putExtra("ID", advertisingDetail.getPID());
									intent.putExtra("ProgramType", String.valueOf(pType));
									intent.putExtra("ProgramName", advertisingDetail.getProgramName());
									startActivity(intent);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void setView() {
		initSlidingMenu();
		setMenuView(); //设置菜单界面
		parent = (RelativeLayout) findViewById(R.id.parent);
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlidingMenu() {
		// Kept in the static sm so other screens can open the menu.
		sm = getSlidingMenu();
		sm.setShadowWidth(0);   //设置左菜单阴影图片的宽度
		sm.setFadeDegree(0);		//设置滑动渐入淅出效果
		// Width of content left visible when the menu is open, one seventh of the screen width.
		// For example, a 1080 px screen gives 154 px by integer division.
		sm.setBehindOffset(ScreenUtils.getInstance().getWidth()/7);
		// This is overridden by setTouchModeAbove(TOUCHMODE_MARGIN) in setMenuView, which runs right
		// after this method.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	/**
	 * 设置菜单界面
	 */
	private void setMenuView() {
		// The same layout is set as the behind view and as the menu, then the LeftMenu fragment is
		// placed into its menu_left container.
		setBehindContentView(R.layout.frame_menu_left);// 菜单页面
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setMenu(R.layout.frame_menu_left);
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag = new LeftMenu();
		mFragementTransaction.replace(R.id.menu_left, mFrag).commit();

	}

    /**
     * Any value outside 1 to 7 matches no case and leaves both backgrounds unchanged. Requires
     * parent to be set by setView first.
     */
    public void setBackgroundColor(int week) {
        switch (week) {
            case 1: //周日
                parent.setBackgroundColor(getResources().getColor(R.color.Sunday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Sunday));
                break;
            case 2: //周一
                parent.setBackgroundColor(getResources().getColor(R.color.Monday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Monday));
                break;
            case 3: //周二
                parent.setBackgroundColor(getResources().getColor(R.color.Tuesday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Tuesday));
                break;
            case 4: //周三
                parent.setBackgroundColor(getResources().getColor(R.color.Wednesday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Wednesday));
                break;
            case 5: //周四
                parent.setBackgroundColor(getResources().getColor(R.color.Thursday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Thursday));
                break;
            case 6: //周五
                parent.setBackgroundColor(getResources().getColor(R.color.Friday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Friday));
                break;
            case 7: //周六
                parent.setBackgroundColor(getResources().getColor(R.color.Saturday));
                getSlidingMenu().setBackgroundColor(getResources().getColor(R.color.Saturday));
                break;
        }
    }

	private void getRecommendFragment() {
		// The tag is reset before the transaction, so Back handling and onActivityResult treat the
		// recommend page as current.
		text = "推荐";
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// An existing fragment with this tag is reused so its state is kept; only when none exists
		// is a new one created.
		RecommendFragment mFrag = (RecommendFragment) fragmentManager.findFragmentByTag(text);
		if(mFrag==null){
			mFrag = new RecommendFragment();
		}
		fragmentTransaction.replace(R.id.content_main, mFrag, text);
		fragmentTransaction.addToBackStack(text);
		fragmentTransaction.commit();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
								 final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Results go only to the fragment whose tag equals the current text, so text must name the
		// visible fragment.
		Fragment mFrag = fragmentManager.findFragmentByTag(text);
		if(mFrag!=null){
			mFrag.onActivityResult(requestCode, resultCode, intent);
		}
	}

    /**
     * Downloads the media-loading image into the loading cache directory, unless a file named
     * after the URL's last path segment is already there. For example, a URL ending in /a/b.jpg
     * uses b.jpg. Called from LoadDataTask on a background thread.
     */
    public void loadCachePic(){
        String url = ApiName.defaultMediaLoadingUrl;
        // If the URL has no '/', lastIndexOf gives -1 and the whole string becomes the file name.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        String localPath = ImageUtils.IsLoadingImageFileExist(filename);
        if (null == localPath || localPath.equals("")){
            localPath = ImageUtils.CACHE_IMG_LOADING_PATH+filename;
            LocalUtils.ImgGetSave(url, localPath);
        }
    }

    /**
     * Same caching as loadCachePic, applied to the start-up loading image URL.
     */
    public void loadLoadingPic(){
        String url = ApiName.defaultStartLoadingUrl;
        String filename = url.substring(url.lastIndexOf('/') + 1);
        String localPath = ImageUtils.IsLoadingImageFileExist(filename);
        if (null == localPath || localPath.equals("")){
            localPath = ImageUtils.CACHE_IMG_LOADING_PATH+filename;
            LocalUtils.ImgGetSave(url, localPath);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        registerHomeKeyReceiver(this);
        // The flag is cleared before the toast is shown, so the toast appears once for each time
        // the flag is set.
        if(ApiName.isKeyHomeClick){
            ApiName.isKeyHomeClick=false;
            LoadingCacheToast.show(this);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        // Pairs with the registration in onResume, so the receiver is active only while this
        // screen is in the foreground.
        unregisterHomeKeyReceiver(this);
	}

	@Override
	protected void onDestroy() {
		// The controller's list stops holding this activity before the framework tears it down.
		ApplicationController.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 创建退出对话框
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		switch (id) {
			case DIALOG_EXIT:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.hint_Msg)
						.setMessage(R.string.isExitAPP)
						.setPositiveButton(R.string.ok, exitListener)
						.setNegativeButton(R.string.cancel, null).create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * 退出对话框事件
	 */
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			ApplicationController.getInstance().exit();
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下后退键：在推荐页确认退出，否则回到推荐页
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Only the first ACTION_DOWN of a press reaches here (repeat count 0), so holding Back
			// is not counted as extra presses.
			if(text.equals("推荐")){
				confirmFinish();
			}else{
				text = "推荐";
				// Clears the menu selection and refreshes both menu adapters so no item stays
				// highlighted. Both adapters must already exist, which means LeftMenu has been
				// created.
				LeftMenu.selectPosition = -1;
				LeftMenu.leftMenuAdapter.notifyDataSetChanged();
				LeftMenu.rightMenuAdapter.notifyDataSetChanged();
				getRecommendFragment();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * count is 1 before a first Back press and 2 after it; clickTime is the time of the last press
	 * in milliseconds.
	 */
	private int count = 1;
	private long clickTime=0;
	public void confirmFinish(){
		if (count == 2) {
			// Presses at t=0 and t=1500 ms exit. With presses at t=0 and t=2500 ms, the second
			// press resets count to 1 and restarts the clock, so two more presses within 2 s are
			// needed to exit.
			if (System.currentTimeMillis() - clickTime > 2000) {
				count=1;
			} else {
				ApplicationController.getInstance().exit();
				// This activity is finished directly, as well as through the controller's exit.
				super.finish();
			}
			clickTime = System.currentTimeMillis();
		} else {
			CustomToast.show("再按一次退出系统");
			count++;
			clickTime = System.currentTimeMillis();
		}
	}

	/*
	 * 加载完成后的缓存处理
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... voids) {
			// The AType "3" request returns a list whose first entry's image URL becomes the
			// media-loading URL. It is written to preferences only when it differs from the stored
			// value.
			String AType = "3";
			AdvertisingList advertisingList = GetReturnData.getAdvertisingList("1", "1", AType);
			if (null != advertisingList) {
				if (advertisingList.getAdvertisingDetails().size() != 0){
					AdvertisingDetail advertisingDetail = advertisingList.getAdvertisingDetails().get(0);
					String url = ApiName.urlAdvertisingSource + advertisingDetail.getImgUrl();
					// The stored value is loaded into ApiName first, so loadCachePic sees a URL
					// even when nothing changed.
					ApiName.defaultMediaLoadingUrl = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME,"DefaultMediaLoadingUrl","");
					if(null == ApiName.defaultMediaLoadingUrl || ApiName.defaultMediaLoadingUrl.equals("") || !ApiName.defaultMediaLoadingUrl.equals(url)){
						ApiName.defaultMediaLoadingUrl =url;
						PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "DefaultMediaLoadingUrl", url);
					}
				}
			}
			// The AType "0" request is handled the same way for the start-up image. On a change,
			// the whole first entry is also saved as JSON under DefaultStartLoadingData, which
			// getLoadClickUrl reads on a later launch.
			String AType2 = "0";
			AdvertisingList advertisingList2 = GetReturnData.getAdvertisingList("1", "1", AType2);
			if (null != advertisingList2){
				if (advertisingList2.getAdvertisingDetails().size() != 0){
					AdvertisingDetail advertisingDetail = advertisingList2.getAdvertisingDetails().get(0);
					String url = ApiName.urlAdvertisingSource + advertisingDetail.getImgUrl();
					ApiName.defaultStartLoadingUrl = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME,"DefaultStartLoadingUrl","");
					if(null == ApiName.defaultStartLoadingUrl || ApiName.defaultStartLoadingUrl.equals("") || !ApiName.defaultStartLoadingUrl.equals(url)){
						ApiName.defaultStartLoadingUrl =url;
						PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingUrl", url);
						Gson gson = new Gson();
						String startLoadingData = gson.toJson(advertisingList2.getAdvertisingDetails().get(0));
						PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingData", startLoadingData);
					}
				}
			}
			// Runs after both requests, so the image downloads below use URLs already placed in
			// ApiName.
			LocalUtils.autoLogin();
			loadCachePic();
			loadLoadingPic();
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

    /*
     * 加载完成后的其他处理
     */
	class LoadVitamioTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... voids) {
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread once the empty background step finishes.
			Intent i = new Intent(MainActivity.this, MediaService.class);
			startService(i);
		}
	}
}
