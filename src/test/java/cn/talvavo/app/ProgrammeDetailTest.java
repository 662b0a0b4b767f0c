/*
 * Tests MaiUnionItemActivity, the programme detail page. For an unknown id it adds no detail
 * header, and sharing only toasts. A known programme shows its detail and replies, plays to the
 * end through the playback service, and counts a praise once logged in. An activity programme
 * supports sign-up, collecting, sharing through a chooser, and a head image that opens its link in
 * WebViewActivity. A voice let go off the button is dropped. The page helper is also used by
 * ReplyMediaTest.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramCollection;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.host.Host;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.service.MediaService;

import org.junit.Test;

/** Job 7: the programme detail page (MaiUnionItemActivity) as a grid cell opens it. */
public class ProgrammeDetailTest extends AppCase {

	/**
	 * Sends the same three string extras a grid cell gives (see ProgrammeGridTest.assertOpens). It
	 * waits for the replies adapter, which the page sets once its first load is done, so callers
	 * can read repliesList at once.
	 */
	static MaiUnionItemActivity page(String id, String programType, String name) {
		Intent intent = intent(MaiUnionItemActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("ProgramType", programType);
		intent.putExtra("ProgramName", name);
		MaiUnionItemActivity page = open(MaiUnionItemActivity.class, intent);
		assertTrue(settle(() -> page.repliesListAdapter != null));
		return page;
	}

	/** A programme the server doesn't have: no blank detail is shown, and there is nothing to share. */
	@Test
	public void unknownProgrammeShowsNoBlankDetailAndCannotBeShared() {
		MaiUnionItemActivity page = page("999", "1", "无此节目");
		// Only one header view: the detail block is not added for a programme the server lacks.
		assertEquals(1, page.actualListView.getHeaderViewsCount());
		page.findViewById(R.id.titlebar_right).performClick();
		page.pw_share.getContentView().findViewById(R.id.share_wechat).performClick();
		assertEquals("节目数据未获取到，无法分享！", toast());
		// No activity was started, so the share never reached a chooser.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void detailRepliesAudioAndPraise() {
		MaiUnionItemActivity page = page("104", "1", "街头好声音");
		String screen = Host.screen(page);
		// Title, subtitle, intro, parent category, first reply's author and its text must all
		// appear in the page's visible text.
		for (String shown : new String[] {"街头好声音", "城市里的歌者", "走上街头，寻找城市里最动听的声音。", "城市麦盟", "吉他少年", "我也想去唱一首！"}) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}

		// played to its end, the page shows play again with an empty bar
		assertTrue(playsOnService(page.btn_play, ApiName.urlAudioSource + "sample.wav", 4000,
				() -> settle(() -> page.progressBar.getProgress() > 0)
						&& settle(() -> MediaService.status != MediaService.MEDIA_PLAY && page.progressBar.getProgress() == 0)));
		// The shadow drawable's source resource shows the button went back to the play icon after
		// playback ended.
		assertEquals(R.drawable.icon_play, shadowOf(page.btn_play.getBackground()).getCreatedFromResId());

		page.text_praise.performClick();
		// Before login, praising leads to LogActivity instead of counting.
		assertEquals(LogActivity.class.getName(), next(page).getComponent().getClassName());
		loggedIn();
		int praises = Integer.parseInt(page.text_praise.getText().toString().trim());
		page.text_praise.performClick();
		// The praise text carries a trailing space, so 12 must become "13 ".
		assertTrue(settle(() -> page.text_praise.getText().toString().equals((praises + 1) + " ")));
		assertEquals("点赞成功", toast());
	}

	@Test
	public void applyCollectShareAndLink() {
		// Programme type 3 is a sign-up activity, so the sign-up layout must be visible.
		MaiUnionItemActivity page = page("109", "3", "亲子露营");
		assertEquals(View.VISIBLE, page.layout_signup.getVisibility());
		page.btn_signup.performClick();
		assertEquals(LogActivity.class.getName(), next(page).getComponent().getClassName());

		UserInfo user = loggedIn();
		page.btn_signup.performClick();
		assertTrue(settle(() -> "报名成功".equals(toast())));
		page.btn_signup.performClick();
		// A second sign-up by the same user must be refused with the already-signed-up toast.
		assertTrue(settle(() -> "您已报名过该活动".equals(toast())));

		page.findViewById(R.id.titlebar_right).performClick();
		assertTrue(page.pw_share.isShowing());
		page.pw_share.getContentView().findViewById(R.id.share_collection).performClick();
		assertTrue(settle(() -> "收藏成功".equals(toast())));
		// Reads back the first page of 20 of this user's collections from the server; the
		// just-collected programme is at index 0.
		ProgramCollection kept = GetReturnData.getProgramCollection("1", "20", user.getUid()).getProgramCollections().get(0);
		assertEquals("109", kept.getID());

		page.findViewById(R.id.titlebar_right).performClick();
		page.pw_share.getContentView().findViewById(R.id.share_wechat).performClick();
		Intent chooser = next(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("麦电台", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual share intent, whose text holds the programme name and its
		// info link with pid and ptype.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("亲子露营") && text.contains(ApiName.url + "info?pid=109&ptype=3"));

		// Programme 111 has a head image linked to a shop page, which must reach WebViewActivity
		// unchanged.
		MaiUnionItemActivity shop = page("111", "3", "主播好物推荐");
		shop.img_head.performClick();
		Intent link = next(shop);
		assertEquals("http://www.example.com/shop", link.getStringExtra("url"));
		WebViewActivity web = open(WebViewActivity.class, link);
		assertEquals("http://www.example.com/shop", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aVoiceLetGoOffTheButtonIsDroppedAndItsRecordingStopped() {
		loggedIn();
		MaiUnionItemActivity page = page("104", "1", "街头好声音");
		int shown = page.repliesList.getReplieInfos().size();
		page.text_inputsound.performClick();
		assertTrue(settle(() -> page.img_sound.getHeight() > 0));
		float x = page.img_sound.getWidth() / 2f, y = page.img_sound.getHeight() / 2f;
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(page.recorder != null);
		// Releasing at -y, above the button's top, counts as letting go off the button. The
		// recorder must then be released to null and no reply added.
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, x, -y, 0));
		assertEquals(null, page.recorder);
		settle(() -> false);
		assertEquals(shown, page.repliesList.getReplieInfos().size());
	}
}
