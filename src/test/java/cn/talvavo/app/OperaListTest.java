/*
 * Exercises the opera list DramaListActivity with a page size of 2 on a short 320x160 dp screen.
 * Upward drags from the last row load one page each until all five operas are in. A further drag
 * brings the last-page toast. Rows recycled while scrolling down and back up must still show their
 * own opera. A click on the second opera's row then starts MaiBoItemActivity as that opera's page.
 * The After method puts the static ApiName.pageSize back to 20 so later tests get the normal
 * paging.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class OperaListTest extends AppCase {
	@After
	public void pageSize() {
		ApiName.pageSize = 20;
	}

	/** A finger drawn up from the last row, as to see more of the list. */
	private static void drag(DramaListActivity list) {
		ListView rows = list.actualListView;
		// The drag starts at the vertical middle of the last visible child, e.g. a child spanning
		// 100 to 160 gives y 130. It then moves up 10 px every 20 ms for ten steps, ending 100 px
		// higher.
		View last = rows.getChildAt(rows.getChildCount() - 1);
		int y = (last.getTop() + last.getBottom()) / 2;
		long t = SystemClock.uptimeMillis();
		list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y - 10 * i, 0));
		}
		list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y - 100, 0));
	}

	private static void assertRowsShowTheirOperas(DramaListActivity list) {
		ListView rows = list.actualListView;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Child i maps to data index first visible position + i - header count. With one
			// header and first visible 0, child 0 gives -1 and is skipped. Footer rows past the
			// data size are skipped as well.
			int pos = rows.getFirstVisiblePosition() + i - rows.getHeaderViewsCount();
			if (pos >= 0 && pos < list.traditionalOperaList.getTraditionalOperas().size()) {
				TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.text_title);
				assertEquals(list.traditionalOperaList.getTraditionalOperas().get(pos).getOperaName(), title.getText().toString());
			}
		}
	}

	/** The operas come page by page as the list's end shows, a row opens that opera's live page. */
	@Test
	@Config(qualifiers = "w320dp-h160dp")
	public void operasPageAndOpenTheirOwnPage() {
		// With 2 per page, the five operas arrive in three pages: 2, then 4, then 5.
		ApiName.pageSize = 2;
		Intent intent = intent(DramaListActivity.class);
		intent.putExtra("ParentName", "戏曲剧场");
		intent.putExtra("ID", "3");
		DramaListActivity list = open(DramaListActivity.class, intent);
		ListView rows = list.actualListView;
		// The list's count holds two items besides the first page of two operas, hence 2 + 2.
		settle(() -> rows.getCount() == 2 + 2);
		for (int shown = 4; shown <= 5; shown++) {
			drag(list);
			// The loop variable changes, so it is copied into a local the lambda can capture.
			int count = shown;
			assertTrue(settle(() -> list.traditionalOperaList.getTraditionalOperas().size() == count));
		}
		// All five are loaded by now, so this drag must bring the last-page toast and no sixth
		// opera.
		drag(list);
		assertTrue(settle(() -> "已经是最后一页了".equals(toast())));
		assertEquals(5, list.traditionalOperaList.getTraditionalOperas().size());
		String screen = Host.screen(list);
		assertTrue(screen, screen.indexOf("黄梅戏《天仙配》") < screen.indexOf("京剧《霸王别姬》")
				&& screen.indexOf("豫剧《花木兰》") < screen.indexOf("昆曲《牡丹亭》"));

		// on this short screen, rows scrolled in again show their own opera, down and back up to the second
		rows.setSelection(rows.getCount() - 1);
		settle(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		assertRowsShowTheirOperas(list);
		// List positions count the headers, so the second opera sits at header count + 1.
		int second = rows.getHeaderViewsCount() + 1;
		rows.setSelection(second);
		settle(() -> rows.getFirstVisiblePosition() == second);
		assertRowsShowTheirOperas(list);

		// the row that shows the second opera
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Keeps the last child whose text contains that opera name.
			row = Host.screen(rows.getChildAt(i)).contains("京剧《霸王别姬》") ? rows.getChildAt(i) : row;
		}
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Intent next = next(list);
		assertEquals(MaiBoItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("IsOpera", 0));
		// The row passes its opera's own id and IsOpera 1, the extras LiveProgrammeTest.page
		// builds for an opera.
		assertEquals("2", next.getStringExtra("OperaID"));
		MaiBoItemActivity opera = open(MaiBoItemActivity.class, next);
		settle(() -> opera.repliesListAdapter != null);
		screen = Host.screen(opera);
		assertTrue(screen, screen.contains("京剧《霸王别姬》") && screen.contains("聊聊梅派艺术"));
		assertTrue(screen, !screen.contains("黄梅戏《天仙配》"));
	}
}
