/*
 * Tests the user page MoreActivity, reached from the header of MainActivity's menu. Logged out,
 * its login, nickname and collection buttons each lead to LogActivity, and settings leads to
 * SettingActivity. After a login and a pause/resume cycle, it shows the nickname, hides the login
 * button, and opens the nickname and collection screens. Last, the settings title-bar right button
 * finishes settings and the user page, resets MainActivity.text and LeftMenu.selectPosition, and
 * leaves MainActivity showing its left menu.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.talvavo.AppCase;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 18: the user page, reached from the left menu's header, and the way back home from what it opens. */
public class MoreTest extends AppCase {

	/** The screen a click on the view with this id opens. */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = next(a);
		// Returns the short class name of the started screen, e.g. ".LogActivity", or null when
		// the click started nothing.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void menuHeaderOpensMorePageWhichReachesLoginNicknameCollectionsSettings() {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		main.findViewById(R.id.layout_user).performClick();
		Intent toMore = next(main);
		assertEquals(MoreActivity.class.getName(), toMore.getComponent().getClassName());

		// Built with its own controller instead of open(), so the same instance can later be
		// paused and resumed.
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, toMore).setup();
		MoreActivity more = controller.get();
		assertTrue(Host.screen(more).contains("未登录"));
		assertEquals(".LogActivity", opens(more, R.id.btn_login));
		assertEquals(".LogActivity", opens(more, R.id.btn_nickname));
		assertEquals(".LogActivity", opens(more, R.id.btn_collection));
		assertEquals(".SettingActivity", opens(more, R.id.btn_setting));

		String nickname = loggedIn().getNickname();
		// The page was created logged out; this pause/resume cycle is what lets it show the login
		// made since.
		controller.pause().resume();
		assertTrue(Host.screen(more).contains(nickname));
		assertEquals(View.GONE, more.findViewById(R.id.btn_login).getVisibility());
		assertEquals(".ModifyNickNameActivity", opens(more, R.id.btn_nickname));
		assertEquals(".ProgramCollectionActivity", opens(more, R.id.btn_collection));

		// settings' home button closes the screens above the home screen and shows its menu
		more.findViewById(R.id.btn_setting).performClick();
		SettingActivity settings = open(SettingActivity.class, next(more));
		// Non-default values are set first, so the asserts below prove the button resets them, not
		// that they were already "推荐" and -1.
		MainActivity.text = "其他";
		LeftMenu.selectPosition = 3;
		settings.findViewById(R.id.titlebar_right).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(more.isFinishing());
		// MainActivity must survive, since the home button only closes the screens above it.
		assertFalse(main.isFinishing());
		assertEquals("推荐", MainActivity.text);
		assertEquals(-1, LeftMenu.selectPosition);
		assertTrue(settle(() -> main.findViewById(R.id.menu_left).isShown()));
	}
}
