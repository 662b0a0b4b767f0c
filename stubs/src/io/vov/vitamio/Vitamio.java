// Stand-in for the Vitamio media library's loader (not served): nothing to unpack, playback goes to android.media.MediaPlayer.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean initialize(Context context, int rawId) {
		return true;
	}
}
