// Stand-in for the ShareSDK sharing service (not served): nothing to set up, sharing goes through the device's chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
