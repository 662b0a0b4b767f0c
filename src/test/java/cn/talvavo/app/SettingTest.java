/*
 * Drives SettingActivity, AboutASActivity and FeedBackActivity through their buttons. It checks
 * the screen each click starts, the dialogs and toasts shown, and the files and caches left after
 * clearing. Login state and StubServer's version code are shared. The login-dependent tests check
 * the logged-out path first on the same activity, then call loggedIn and click again, and the
 * version test restores the code in a finally block.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import cn.talvavo.AppCase;
import cn.talvavo.host.Host;
import cn.talvavo.stub.StubServer;
import cn.talvavo.util.CacheUtils;
import cn.talvavo.util.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Jobs 16 and 17: settings (its screens, clear cache, version check) and feedback. */
public class SettingTest extends AppCase {

	/**
	 * Clicks the view and returns the next intent its activity started; that intent's component
	 * tells which screen the click opens.
	 */
	private static Intent opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return next(a);
	}

	/**
	 * Makes the parent directories first so the write works in an empty cache tree; the file then
	 * holds three bytes.
	 */
	private static File file(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[]{1, 2, 3});
		return f;
	}

	@Test
	public void settingsOpenTheirScreensAndPasswordNeedsLoginFirst() {
		SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
		assertEquals(LogActivity.class.getName(), opens(settings, R.id.btn_motifyPwd).getComponent().getClassName());
		assertEquals(FeedBackActivity.class.getName(), opens(settings, R.id.btn_feedback).getComponent().getClassName());
		Intent about = opens(settings, R.id.btn_about);
		assertEquals(AboutASActivity.class.getName(), about.getComponent().getClassName());
		assertTrue(Host.screen(open(AboutASActivity.class, about)).contains("版本：1.0"));
		loggedIn();
		// The same instance now opens MotifyPwdActivity, so login is checked on each click, not
		// when the screen is created.
		assertEquals(MotifyPwdActivity.class.getName(), opens(settings, R.id.btn_motifyPwd).getComponent().getClassName());
		settings.findViewById(R.id.titlebar_back).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheFileCacheAndTheImageCaches() throws Exception {
		File answer = file(CacheUtils.getCacheFile("http://api.radio-app.example/program/RecommendList?x=1").getPath());
		File loading = file(ImageUtils.CACHE_IMG_LOADING_PATH + "start.jpg");
		File img = file(ImageUtils.CACHE_IMG_PATH + "reply.jpg");
		String imgUrl = "http://api.radio-app.example/source/a.png";
		ImageLoader loader = ImageLoader.getInstance();
		loader.getDiskCache().save(imgUrl, new ByteArrayInputStream(new byte[]{1, 2}), null);
		loader.getMemoryCache().put(imgUrl, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		// Confirms the disk cache really stored the entry, so its absence later shows that the
		// clear removed it.
		assertTrue(loader.getDiskCache().get(imgUrl).exists());

		SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
		settings.findViewById(R.id.btn_clearCache).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(settle(() -> "缓存已清除".equals(toast())));
		assertFalse(answer.exists());
		assertFalse(loading.exists());
		assertFalse(img.exists());
		File cached = loader.getDiskCache().get(imgUrl);
		// After clearing, the disk cache may give no file or a file that no longer exists; either
		// passes.
		assertTrue(cached == null || !cached.exists());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
	}

	@Test
	public void versionCheckOffersTheUpdateOnlyForAHigherServerVersionCode() {
		SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
		// the server serves versionCode 1, the package's own
		settings.findViewById(R.id.btn_versioncheck).performClick();
		assertTrue(settle(() -> "已经是最新版本".equals(toast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Code 2 is above the package's own 1, which is the case that offers the update. The
		// finally block puts back 1 because StubServer's state is shared with other tests.
		StubServer.setVersionCode(2);
		try {
			// Drops the first check's toast so the null toast asserted below proves that this
			// check showed none.
			ShadowToast.reset();
			settings.findViewById(R.id.btn_versioncheck).performClick();
			assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本更新", shadowOf(offer).getMessage().toString());
			assertNull(toast());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent download = next(settings);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://api.radio-app.example/source/apk/radio.apk", download.getDataString());
		} finally {
			StubServer.setVersionCode(1);
		}
	}

	@Test
	public void feedbackIsSentByALoggedInUserAndAnEmptyOneRefused() {
		FeedBackActivity feedback = open(FeedBackActivity.class, intent(FeedBackActivity.class));
		EditText content = (EditText) feedback.findViewById(R.id.edit_content);
		// Spaces alone are refused the same way as empty text.
		content.setText("   ");
		feedback.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请输入反馈内容!", toast());
		content.setText("希望多放些戏曲");
		// Real text without a login opens LogActivity instead of sending the feedback.
		assertEquals(LogActivity.class.getName(), opens(feedback, R.id.btn_confirm).getComponent().getClassName());

		loggedIn();
		feedback.findViewById(R.id.btn_confirm).performClick();
		assertTrue(settle(feedback::isFinishing));
		assertEquals("感谢您的反馈", toast());
	}
}
