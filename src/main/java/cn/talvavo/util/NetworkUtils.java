/*
 * Checks, through the app context's connectivity service, whether a network is connected.
 */
package cn.talvavo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.talvavo.application.ApplicationController;

public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationController.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
