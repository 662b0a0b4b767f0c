package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramCollection;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.host.Host;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 15: my collections, page by page; cancelling removes a row; a row opens its programme. */
public class CollectionTest extends AppCase {

	/** The rows the list shows (its adapter, without the header and footer views). */
	private static int count(ListView rows) {
		return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	@Test
	public void collectionsListPageByPageCancelAndOpen() {
		UserInfo user = loggedIn();
		// what the programme pages added: 101..109, the newest first
		for (int id = 101; id <= 109; id++) {
			GetReturnData.AddCollection(String.valueOf(id), "1", user.getUid());
		}
		int pageSize = ApiName.pageSize;
		ApiName.pageSize = 8;
		try {
			MoreActivity more = open(MoreActivity.class, intent(MoreActivity.class));
			more.findViewById(R.id.btn_collection).performClick();
			ProgramCollectionActivity list = open(ProgramCollectionActivity.class, next(more));
			ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
			assertTrue(settle(() -> count(rows) == 8));
			String first = Host.screen(list);
			assertTrue(first.contains("亲子露营") && first.contains("读书时间") && !first.contains("城市夜话"));

			// scrolling to the last row loads the second page below the first
			rows.setSelection(7);
			assertTrue(settle(() -> count(rows) == 9));
			assertTrue(Host.screen(list).contains("城市夜话"));

			// cancelling the first row removes it here and on the server
			ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
			adapter.getView(0, null, rows).findViewById(R.id.del).performClick();
			assertTrue(settle(() -> adapter.getCount() == 8));
			assertTrue(ShadowToast.showedToast("已取消收藏"));
			assertFalse(Host.screen(list).contains("亲子露营"));
			assertEquals(8, GetReturnData.getProgramCollection("1", "20", user.getUid()).getProgramCollections().size());

			// a row opens its programme
			ProgramCollection second = (ProgramCollection) adapter.getItem(0);
			adapter.getView(0, null, rows).performClick();
			Intent page = next(list);
			assertEquals(MaiUnionItemActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("108", page.getStringExtra("ID"));
			assertEquals(second.getProgramName(), page.getStringExtra("ProgramName"));
			assertEquals("1", page.getStringExtra("ProgramType"));
		} finally {
			ApiName.pageSize = pageSize;
		}
	}
}
