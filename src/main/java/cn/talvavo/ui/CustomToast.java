package cn.talvavo.ui;

import android.widget.Toast;

import cn.talvavo.application.ApplicationController;

/**
 * Shows a short toast through the application context, so any screen can call it.
 */
public class CustomToast {

	public static void show(String text) {
		Toast.makeText(ApplicationController.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
