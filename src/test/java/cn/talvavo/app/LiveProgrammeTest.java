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
		Intent intent = intent(MaiBoItemActivity.class);
		intent.putExtra("ParentName", name);
		intent.putExtra("ProgramType", "0");
		intent.putExtra("ID", bpid);
		intent.putExtra("IsOpera", 0);
		intent.putExtra("OperaID", "");
		intent.putExtra("OperaName", "");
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
	private static void pull(View list) {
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
	public void replyNeedsLoginAndTextThenShowsAndPraiseCounts() {
		MaiBoItemActivity page = page("早安麦播", "1");
		page.text_send.performClick();
		assertEquals(LogActivity.class.getName(), next(page).getComponent().getClassName());
		page.text_praise.performClick();
		assertEquals(LogActivity.class.getName(), next(page).getComponent().getClassName());

		loggedIn();
		int before = GetReturnData.getReplieList("1", "100", "201", "0", "", "").getReplieInfos().size();
		((EditText) page.findViewById(R.id.edit_comment)).setText("  ");
		page.text_send.performClick();
		assertEquals("请输入评论内容!", toast());
		settle(() -> false);
		assertEquals(before, GetReturnData.getReplieList("1", "100", "201", "0", "", "").getReplieInfos().size());

		((EditText) page.findViewById(R.id.edit_comment)).setText("今天吃了小笼包");
		page.text_send.performClick();
		assertTrue(settle(() -> replies(page).startsWith("今天吃了小笼包|")));
		assertEquals("评论成功", toast());
		assertTrue(Host.screen(page.actualListView).contains("今天吃了小笼包"));

		int praises = Integer.parseInt(((TextView) page.text_praise).getText().toString().trim());
		page.text_praise.performClick();
		assertTrue(settle(() -> page.text_praise.getText().toString().equals((praises + 1) + " ")));
		assertEquals("点赞成功", toast());
	}
}
