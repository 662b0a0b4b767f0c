package cn.talvavo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.talvavo.dataclass.ApiName;

/**
 * Marks a press of the home key, which the system reports as ACTION_CLOSE_SYSTEM_DIALOGS with
 * the reason "homekey". The screen that comes back reads and clears the flag.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			ApiName.isKeyHomeClick = true;
		}
	}
}
