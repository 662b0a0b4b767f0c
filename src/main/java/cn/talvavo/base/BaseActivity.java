/*
 * Common base for the app's ordinary screens. Each instance adds itself to the application's
 * activity list, registers a receiver supplied by the subclass for the app's broadcast action, and
 * reports resume and pause to the analytics agent. A static receiver for the close-system-dialogs
 * broadcast is registered on each resume and removed on each pause. When ApiName.isKeyHomeClick is
 * set, the next screen to resume clears it and shows LoadingCacheToast.
 */
package cn.talvavo.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.app.R;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.service.HomeWatcherReceiver;
import cn.talvavo.ui.LoadingCacheToast;
import cn.talvavo.ui.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	/**
	 * Static, so every screen shares one receiver object; each call to registerHomeKeyReceiver
	 * replaces it with a new one.
	 */
	private static HomeWatcherReceiver mHomeKeyReceiver = null;
	protected LoadingDialog lDialog;
	protected LinearLayout titlebar;
	protected Button titlebar_back;
	protected Button titlebar_left;
	protected Button titlebar_right;
	protected Button titlebar_refresh;
	protected Button titlebar_new;
	protected Button titlebar_home;
	protected Button titlebar_location;
	protected ImageButton webnav_right;
	protected ImageButton webnav_left;
	protected TextView titlebar_name;
	protected BroadcastReceiver mBroadcastReceiver;

	// Listens for the home key through the system dialog close broadcast
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationController.getInstance().addActivity(this);
		IntentFilter f = new IntentFilter();
		f.addAction(this.getString(R.string.broadcast_action));
		// Subclasses must assign mBroadcastReceiver before calling super.onCreate for it to be
		// registered here.
		registerReceiver(mBroadcastReceiver, f);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// registered in onCreate, removed in onStop: registered again on the way back to the front
		IntentFilter f = new IntentFilter();
		f.addAction(this.getString(R.string.broadcast_action));
		registerReceiver(mBroadcastReceiver, f);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A subclass may leave mBroadcastReceiver null, so the call is made only when one was
		// provided.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Removes the receiver registered by the last onResume, so each registration is matched by
		// one removal while a screen moves between front and back.
		if (mHomeKeyReceiver != null) unregisterReceiver(mHomeKeyReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		registerHomeKeyReceiver(this);
		// The flag is static and shared by all screens. It is cleared before the toast is shown,
		// so only the first screen resumed after the flag was set shows the toast.
		if (ApiName.isKeyHomeClick) {
			ApiName.isKeyHomeClick = false;

			LoadingCacheToast.show(this);
		}
	}

	private void setThemeSkin() {
	}

	@Override
	protected void onDestroy() {
		// The screen leaves the list first, so a later exitActivity or exit does not try to finish
		// it.
		ApplicationController.getInstance().removeActivity(this);
		if (mBroadcastReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered (onStop removed it). That
			// exception is swallowed so onDestroy always reaches super.
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
