/*
 * Reports screen size and text scale from the app's display metrics, fetched again on each call
 * with nothing cached.
 */
package cn.talvavo.util;

import android.util.DisplayMetrics;

import cn.talvavo.application.ApplicationController;

/**
 * Screen size from the display metrics.
 */
public class ScreenUtils {
	/**
	 * Eager, stateless single instance.
	 */
	private static ScreenUtils instance = new ScreenUtils();

	public static ScreenUtils getInstance() {
		return instance;
	}

	private DisplayMetrics getMetrics() {
		return ApplicationController.getInstance().getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return getMetrics().widthPixels;
	}

	public int getHeight() {
		return getMetrics().heightPixels;
	}

	public float getScaledDensity() {
		return getMetrics().scaledDensity;
	}
}
