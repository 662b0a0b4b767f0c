package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ReplieInfo;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.host.Host;
import cn.talvavo.net.GetReturnData;

import org.junit.After;
import org.junit.Test;

/** Job 4: the live programme page (MaiBoItemActivity) as LeftMenu opens it. */
public class LiveProgrammeTest extends AppCase {
	@After
	public void pageSize() {
		ApiName.pageSize = 20;
	}

	/** The page LeftMenu opens for a programme cell (LoadTo 0). */
	static MaiBoItemActivity page(String name, String bpid) {
		return page(name, bpid, 0, "");
	}

	/** The page, or with isOpera 1 the page DramaListActivity opens for an opera row. */
	static MaiBoItemActivity page(String name, String bpid, int isOpera, String operaId) {
		Intent intent = intent(MaiBoItemActivity.class);
		intent.putExtra("ParentName", name);
		intent.putExtra("ProgramType", isOpera == 1 ? "2" : "0");
		intent.putExtra("ID", bpid);
		intent.putExtra("IsOpera", isOpera);
		intent.putExtra("OperaID", operaId);
		intent.putExtra("OperaName", isOpera == 1 ? name : "");
		MaiBoItemActivity page = open(MaiBoItemActivity.class, intent);
		assertTrue(settle(() -> page.repliesListAdapter != null));
		return page;
	}

	/** The texts of the replies the page lists, in order. */
	static String replies(MaiBoItemActivity page) {
		StringBuilder out = new StringBuilder();
		for (ReplieInfo reply : page.repliesList.getReplieInfos()) {
			out.append(reply.getReplies()).append('|');
		}
		return out.toString();
	}

	/** A finger drawn down the list from its top. */
	static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void pageShowsDetailPlaysRefreshesAndPages() throws InterruptedException {
		UserInfo other = loggedIn();
		ApiName.pageSize = 2;
		MaiBoItemActivity page = page("午间快报", "2");
		String screen = Host.screen(page);
		assertTrue(screen, screen.contains("午间快报") && screen.contains("说说你身边的新鲜事"));
		assertEquals("午休时间听节目最放松。|食堂今天有红烧肉！|", replies(page));

		// reaching the end of the list brings the older replies, page by page, until the last
		page.actualListView.setSelection(page.actualListView.getCount() - 1);
		assertTrue(settle(() -> page.repliesList.getReplieInfos().size() == 4));
		page.actualListView.setSelection(page.actualListView.getCount() - 1);
		assertTrue(settle(() -> page.repliesList.getReplieInfos().size() == 5));
		assertEquals("午休时间听节目最放松。|食堂今天有红烧肉！|中午送件路过电台，给你们点赞。|小区门口新开了一家面馆。|地铁今天又晚点了。|",
				replies(page));

		// a pull brings what was written since, and a second pull works as the first
		page.actualListView.setSelection(0);
		settle(() -> page.actualListView.getFirstVisiblePosition() == 0);
		for (String text : new String[] {"十二点半的新闻来了", "下午也要加油"}) {
			Thread.sleep(1000); // the server dates replies to the second
			GetReturnData.NewAddReplie("202", "0", text, "0", other.getUid(), "", null, "", "0");
			pull(page.listView);
			assertTrue(text, settle(() -> replies(page).startsWith(text + "|")));
		}
		assertEquals(7, page.repliesList.getReplieInfos().size());

		// play hands the programme's stream to the playback service
		assertTrue(playsOnService(page.btn_play, ApiName.urlAudioSource + "sample.wav"));
	}

	@Test
	public void replyNeedsLoginAndTextThenShowsAndPraiseCountsAndVoiceStopsAtItsLimit() throws InterruptedException {
		// an opera that has no reply yet: the page lists only the placeholder
		MaiBoItemActivity page = page("昆曲《牡丹亭》", "3", 1, "5");
		assertEquals("-100", page.repliesList.getReplieInfos().get(0).getID());
		page.text_send.performClick();
		assertEquals(LogActivity.class.getName(), next(page).getComponent().getClassName());
		page.text_praise.performClick();
		assertEquals(LogActivity.class.getName(), next(page).getComponent().getClassName());

		loggedIn();
		((EditText) page.findViewById(R.id.edit_comment)).setText("  ");
		page.text_send.performClick();
		assertEquals("请输入评论内容!", toast());
		settle(() -> false);
		assertEquals(0, GetReturnData.getReplieList("1", "100", "305", "0", "", "").getReplieInfos().size());

		// the first reply takes the placeholder's place, the next goes above it
		for (String text : new String[] {"今天吃了小笼包", "晚上再来听"}) {
			Thread.sleep(1000); // the server dates replies to the second
			((EditText) page.findViewById(R.id.edit_comment)).setText(text);
			page.text_send.performClick();
			assertTrue(settle(() -> replies(page).startsWith(text + "|")));
			assertEquals("评论成功", toast());
		}
		assertEquals("晚上再来听|今天吃了小笼包|", replies(page));
		String shown = Host.screen(page.actualListView);
		assertTrue(shown, shown.indexOf("晚上再来听") < shown.indexOf("今天吃了小笼包"));

		int praises = Integer.parseInt(((TextView) page.text_praise).getText().toString().trim());
		page.text_praise.performClick();
		assertTrue(settle(() -> page.text_praise.getText().toString().equals((praises + 1) + " ")));
		assertEquals("点赞成功", toast());

		// a voice held past its limit (16 ticks of a second) goes up by itself, and the late release sends nothing more
		page.text_inputsound.performClick();
		assertTrue(settle(() -> page.img_sound.getHeight() > 0));
		float x = page.img_sound.getWidth() / 2f, y = page.img_sound.getHeight() / 2f;
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(Host.settle(() -> page.repliesList.getReplieInfos().get(0).getReplieType() == 2, 1000));
		assertTrue(page.repliesList.getReplieInfos().get(0).getReplieTime() > 1);
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 18000, MotionEvent.ACTION_UP, x, y, 0));
		settle(() -> false);
		assertEquals(3, page.repliesList.getReplieInfos().size());
	}

	@Test
	public void aVoiceLetGoOffTheButtonIsDroppedAndItsRecordingStopped() {
		MaiBoItemActivity page = page("早安麦播", "1");
		int shown = page.repliesList.getReplieInfos().size();
		page.text_inputsound.performClick();
		assertTrue(settle(() -> page.img_sound.getHeight() > 0));
		float x = page.img_sound.getWidth() / 2f, y = page.img_sound.getHeight() / 2f;
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertTrue(page.recorder != null);
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, x, -y, 0));
		assertEquals(null, page.recorder);
		settle(() -> false);
		assertEquals(shown, page.repliesList.getReplieInfos().size());
	}
}
