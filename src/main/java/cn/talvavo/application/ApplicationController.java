/*
 * Sets up process-wide services when the app starts and keeps a list of open activities so they
 * can be finished together. onCreate stores the instance in the static field and makes sure the
 * image cache directory exists. It then configures the image loader with that directory as its
 * disk cache, sets up the analytics agent, and initializes the Vitamio media library with a raw
 * resource looked up by name. Activities add and remove themselves through the shared instance,
 * and exitActivity and exit walk that list to finish them.
 */
package cn.talvavo.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.talvavo.service.MediaService;
import cn.talvavo.util.ImageUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ApplicationController extends Application {
	private static final String TAG = ApplicationController.class.getName();

	/**
	 * Assigned in onCreate and handed out by getInstance, which is how BaseActivity and
	 * BaseTabActivity reach the activity list.
	 */
	private static ApplicationController sInstance;
	
	/**
	 * Activities registered through addActivity, in the order they were added; removeActivity
	 * drops them again.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		sInstance = this;

		// The directory has to exist before it is handed to the disk cache below; mkdirs also
		// creates any missing parent directories.
		String imageTemp = ImageUtils.CACHE_IMG_TEMP_PATH;
		File fileImageTemp = new File(imageTemp);
		if (!fileImageTemp.exists()) {
			fileImageTemp.mkdirs();
		}

		initImageLoader(getApplicationContext(), imageTemp);
		initUmeng();

		// getIdentifier looks up a raw resource named libarm in this package and returns 0 if
		// there is no such resource.
		Vitamio.initialize(getApplicationContext(),getResources().getIdentifier("libarm", "raw", this.getPackageName()));
	}

	/**
	 * Sets up the image loader singleton, so it must run before any image is displayed. Decoded
	 * images kept in memory are capped at 720 by 1280 pixels. Five threads fetch images in FIFO
	 * order. Connections time out after 20000 ms and reads after 60000 ms. Disk cache files are
	 * named by a hash of the image URI.
	 */
	public static void initImageLoader(Context context, String temp) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(720, 1280)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(50 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.discCache(new UnlimitedDiscCache(new File(temp)))
				.discCacheSize(100 * 1024 * 1024)
				.discCacheFileCount(1000)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context, 20 * 1000,
						60 * 1000))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Turns off the agent's automatic per-activity duration tracking, so page timing comes from
	 * the onResume and onPause calls in BaseActivity. The session continuation interval is set to
	 * 1000 ms.
	 */
	private void initUmeng() {
		//开启统计，测试模式
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setSessionContinueMillis(1000);
		MobclickAgent.updateOnlineConfig(this);
	}

	public static synchronized ApplicationController getInstance()
	{
		if(sInstance==null)
		{
			sInstance=new ApplicationController();
		}
		
		return sInstance;
	}

	/**
	 * Called from the onCreate of BaseActivity and BaseTabActivity, so every screen built on them
	 * is in the list.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Called from BaseActivity.onDestroy, so a destroyed screen is no longer finished by the exit
	 * methods.
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	//结束其他页面的activity
	public void exitActivity() {
		// The list holds the activities not yet destroyed. MainActivity is matched by class name and
		// left open.
		for (Activity activity : activityList) {
			// The match uses the fully qualified class name as a string, so renaming or moving
			// MainActivity changes which screen is kept open.
			if(activity.getClass().getName().equals("cn.talvavo.app.MainActivity")){
				continue;
			}
			activity.finish();
		}
	}

	//停止MediaService，结束activity，退出程序
	public void exit() {
		// The media service is stopped first, then every listed activity is finished, and then the
		// process ends with status 0.
		MediaService.getInstance().stopSelf();
		//结束activity
		for (Activity activity : activityList) {
			activity.finish();
		}
		//退出程序
		System.exit(0);
	}


}
