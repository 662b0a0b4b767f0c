/*
 * Robolectric tests of the launch screen StartActivity. Once the guide counts as already shown, it
 * forwards to MainActivity and its timer stops. With no active network it only toasts the
 * no-network hint. With a start ad cached in preferences and in the image cache, it shows that
 * image first, and a tap carries the ad's URL through MainActivity into WebViewActivity.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.host.Host;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.ImageUtils;
import cn.talvavo.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LaunchTest extends AppCase {
	/** A start after the first, which showed the guide (GuideTest). */
	private static void pastFirstStart() {
		// The tests that expect MainActivity next call this first; the no-network test skips it
		// because it expects nothing to start at all.
		PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "HintShown", "1");
	}

	@Test
	public void startOpensMainActivity() throws Exception {
		pastFirstStart();
		StartActivity start = open(StartActivity.class, intent(StartActivity.class));
		Intent next = next(start);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// its start timer has stopped: no more ticks come
		Thread.sleep(1200);
		// After the 1200 ms sleep, any tick that was still being rescheduled would have queued a
		// message with code 1, so none pending means the timer stopped.
		assertFalse(start.handler.hasMessages(1));
	}

	@Test
	public void noNetworkShowsTheHintAndGoesNoFurther() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info makes the shadow connectivity manager report no connection,
		// which is the branch under test.
		shadowOf(manager).setActiveNetworkInfo(null);
		StartActivity start = open(StartActivity.class, intent(StartActivity.class));
		String hint = start.getString(R.string.hint_NoNetwork);
		// The hint is read from the app's resources, so the check follows the string the activity
		// itself uses.
		assertTrue(settle(() -> hint.equals(toast())));
		// A predicate that never holds makes Host.settle use its whole limit of 60, so a late
		// start would have happened before the null check below.
		Host.settle(() -> false, 60);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/** The start ad LoadDataTask cached (its image file and its data) shows first; a tap on it opens its page from MainActivity. */
	@Test
	public void cachedStartImageShowsFirstAndATapOpensItsPage() throws Exception {
		// The cached file name matches the tail of the DefaultStartLoadingUrl preference and the
		// ImgUrl field of the cached data.
		File image = new File(ImageUtils.CACHE_IMG_LOADING_PATH + "start-ad.png");
		image.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/source/advertising/ad1.png"), image.toPath());
		// The finally deletes the copy; if it stayed, Files.copy in a later run would throw
		// FileAlreadyExistsException.
		try {
			pastFirstStart();
			PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingUrl",
					ApiName.urlAdvertisingSource + "start-ad.png");
			// AUrl is the page expected in WebViewActivity's url extra at the end; ID and the
			// other fields are the cached ad record.
			PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingData",
					"{\"ID\":\"6\",\"AType\":0,\"ImgUrl\":\"start-ad.png\",\"AUrl\":\"http://www.example.com/\",\"PID\":\"\",\"PType\":0}");
			StartActivity start = open(StartActivity.class, intent(StartActivity.class));
			ImageView img = (ImageView) start.findViewById(R.id.item_img);
			assertTrue(settle(() -> img.getDrawable() != null));
			// Peek leaves the queue untouched, and nothing may start before the image is tapped.
			assertNull(shadowOf(start).peekNextStartedActivity());
			img.performClick();
			Intent main = next(start);
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertTrue(main.getBooleanExtra("isCLickUrl", false));

			// Opening MainActivity with the very intent the tap produced, including isCLickUrl
			// true, is what makes it start WebViewActivity with the ad's URL.
			Intent page = shadowOf(open(MainActivity.class, main)).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("http://www.example.com/", page.getStringExtra("url"));
		} finally {
			image.delete();
		}
	}
}
