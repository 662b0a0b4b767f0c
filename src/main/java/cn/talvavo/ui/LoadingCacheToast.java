package cn.talvavo.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The toast shown when the app comes back to the front after the home key.
 */
public class LoadingCacheToast {

	public static void show(Context context) {
		Toast.makeText(context, "正在刷新缓存数据，请稍候...", Toast.LENGTH_SHORT).show();
	}
}
