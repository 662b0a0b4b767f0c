/*
 * Reads and writes strings in a private SharedPreferences file chosen by name, opened through the
 * app context on each call.
 */
package cn.talvavo.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.talvavo.application.ApplicationController;

public class PreferencesUtils {

	private static SharedPreferences getPreferences(String name) {
		return ApplicationController.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getStringPreferences(String name, String key, String defValue) {
		return getPreferences(name).getString(key, defValue);
	}

	public static void setStringPreferences(String name, String key, String value) {
		// commit writes to disk before returning, on the calling thread.
		getPreferences(name).edit().putString(key, value).commit();
	}
}
