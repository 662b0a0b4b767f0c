/*
 * Tests the two programme grids LeftMenu opens, MaiUnionListActivity and MaiDongListActivity, each
 * given a category cell's extras. Each grid lists only its own category's programmes. A grid cell
 * or an ad in the gallery starts MaiUnionItemActivity with the programme's id, type and name as
 * strings. A pull shows the refreshing header, and the reload replaces the adapter with one of the
 * same size. The pull gesture is LiveProgrammeTest.pull, applied to the grid's pull-to-refresh
 * view.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.AdvertisingDetail;
import cn.talvavo.host.Host;
import cn.talvavo.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

/** Job 6: the programme grids LeftMenu opens, and the programme pages their cells and ads open. */
public class ProgrammeGridTest extends AppCase {

	/** The extras LeftMenu gives a category cell. */
	private static Intent cell(Class<?> type, String name, int programType, String id) {
		Intent intent = intent(type);
		intent.putExtra("ParentName", name);
		// ProgramType goes in as an int here, while assertOpens expects the started page to carry
		// it as a string.
		intent.putExtra("ProgramType", programType);
		intent.putExtra("ID", id);
		return intent;
	}

	private static void assertOpens(Intent page, String id, String programType, String name) {
		assertEquals(MaiUnionItemActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(id, page.getStringExtra("ID"));
		assertEquals(programType, page.getStringExtra("ProgramType"));
		assertEquals(name, page.getStringExtra("ProgramName"));
	}

	/** A pull on the grid reloads it, and its header goes once the grid is back. */
	private static void pullReloads(Activity screen, GridView grid) {
		// The old adapter is kept so the reload can be told apart by identity, not just by count.
		ListAdapter before = grid.getAdapter();
		LiveProgrammeTest.pull(screen.findViewById(R.id.gridView));
		// The header text is checked straight after the pull, before any settle, while the reload
		// is still pending.
		assertTrue(Host.screen(screen).contains("正在刷新..."));
		// The reload must install a new adapter with the same number of programmes, and the header
		// must then be gone.
		assertTrue(settle(() -> grid.getAdapter() != before && grid.getAdapter().getCount() == before.getCount()));
		assertTrue(!Host.screen(screen).contains("正在刷新..."));
	}

	@Test
	public void gridsShowTheirProgrammesAndOpenThem() {
		MaiUnionListActivity union = open(MaiUnionListActivity.class, cell(MaiUnionListActivity.class, "城市麦盟", 1, "5"));
		GridView grid = ((PullToRefreshGridView) union.findViewById(R.id.gridView)).getRefreshableView();
		assertTrue(settle(() -> grid.getAdapter() != null));
		String screen = Host.screen(union);
		assertTrue(screen, screen.contains("城市麦盟") && screen.contains("街头好声音") && screen.contains("美食地图"));
		// Programmes of other categories must not appear in this grid.
		assertTrue(screen, !screen.contains("校园之声") && !screen.contains("周末徒步"));
		// Position 1 is the second cell. The page gets that programme's own type "2", not the
		// grid's 1.
		grid.performItemClick(null, 1, 1);
		assertOpens(next(union), "105", "2", "美食地图");
		pullReloads(union, grid);

		MaiDongListActivity dong = open(MaiDongListActivity.class, cell(MaiDongListActivity.class, "周末麦动", 3, "7"));
		GridView cells = ((PullToRefreshGridView) dong.findViewById(R.id.gridView)).getRefreshableView();
		assertTrue(settle(() -> cells.getAdapter() != null));
		screen = Host.screen(cells);
		assertTrue(screen, screen.contains("周末徒步") && screen.contains("亲子露营") && !screen.contains("爱心义卖"));
		AdapterView<?> ads = (AdapterView<?>) dong.findViewById(R.id.gallery_ad);
		// The ad gallery holds exactly two ads, in server order.
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals("周末徒步报名", ((AdvertisingDetail) ads.getAdapter().getItem(0)).getAdvertisingName());
		assertEquals("爱心义卖", ((AdvertisingDetail) ads.getAdapter().getItem(1)).getAdvertisingName());
		// The second ad opens programme 110 as a detail page, the same way a grid cell does.
		ads.performItemClick(null, 1, 1);
		assertOpens(next(dong), "110", "2", "爱心义卖");
		cells.performItemClick(null, 1, 1);
		assertOpens(next(dong), "109", "3", "亲子露营");
		pullReloads(dong, cells);
	}
}
