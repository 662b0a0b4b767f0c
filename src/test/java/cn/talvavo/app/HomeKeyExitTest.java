/*
 * Checks two app-wide behaviours. A close-system-dialogs broadcast with reason homekey must not
 * toast at once; MainActivity shows the cache-refresh toast on its next restart and not on a later
 * plain resume. ApplicationController.exit must end the process, as the exits helper reports, stop
 * MediaService by itself and finish every open screen.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.talvavo.AppCase;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.service.MediaService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class HomeKeyExitTest extends AppCase {
	private static final String CACHE_TOAST = "正在刷新缓存数据，请稍候...";

	@Test
	public void homeKeyShowsTheCacheToastOnceOnReturn() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// A condition that is already true lets pending work run before the toast record is
		// cleared.
		settle(() -> true);
		ShadowToast.reset();
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		home.putExtra("reason", "homekey");
		RuntimeEnvironment.getApplication().sendBroadcast(home);
		settle(() -> true);
		assertNotEquals(CACHE_TOAST, toast());
		main.pause().stop();
		// Stop then restart is the leave-and-return path on which the toast is expected, unlike
		// the plain pause and resume below.
		main.restart().resume();
		assertEquals(CACHE_TOAST, toast());
		ShadowToast.reset();
		main.pause().resume();
		assertNotEquals(CACHE_TOAST, toast());
	}

	@Test
	public void exitStopsTheServiceAndFinishesTheScreens() {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		MoreActivity more = open(MoreActivity.class, intent(MoreActivity.class));
		// the service MainActivity starts (Robolectric's startService creates none)
		ServiceController<MediaService> service = Robolectric.buildService(MediaService.class).create();
		try {
			assertTrue(exits(() -> ApplicationController.getInstance().exit()));
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
			assertTrue(main.isFinishing());
			assertTrue(more.isFinishing());
		} finally {
			// Destroying in finally ends the hand-built service even when an assertion fails.
			service.destroy();
		}
	}
}
