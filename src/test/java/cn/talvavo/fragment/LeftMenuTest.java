/*
 * Opens MainActivity and works its left menu fragment: the ad gallery, the category list that
 * refills the grid, and the user header. It checks which screen and extras each click gives.
 * LeftMenu keeps its menu in static fields, so each test resets them first. The menu's lists are
 * also kept in preferences under "LeftMenu", which the second test seeds to show a cached menu.
 */
package cn.talvavo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.AppCase;
import cn.talvavo.app.DramaListActivity;
import cn.talvavo.app.MaiBoItemActivity;
import cn.talvavo.app.MaiDongListActivity;
import cn.talvavo.app.MaiUnionItemActivity;
import cn.talvavo.app.MaiUnionListActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.MoreActivity;
import cn.talvavo.app.R;
import cn.talvavo.app.WebViewActivity;
import cn.talvavo.dataclass.AdvertisingDetail;
import cn.talvavo.dataclass.MenuInfo;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeftMenuTest extends AppCase {
	private MainActivity main;

	/**
	 * The static menuInfo and adapter outlive an activity, so they are cleared before each test;
	 * otherwise an earlier test's menu would be shown without loading.
	 */
	@Before
	public void noMenuYet() {
		LeftMenu.menuInfo = new MenuInfo();
		LeftMenu.rightMenuAdapter = null;
	}

	/**
	 * Also stores the activity in main, which click reads, so menu must run before any click.
	 */
	private View menu() {
		main = open(MainActivity.class, intent(MainActivity.class));
		return main.getSupportFragmentManager().findFragmentById(R.id.menu_left).getView();
	}

	/** Clicks the row and gives the screen it opens. */
	private Intent click(AdapterView<?> view, int position) {
		// The row view is passed as null, and the row's id equals its position.
		view.performItemClick(null, position, position);
		return next(main);
	}

	/** The names the grid shows. */
	private static List<String> cells(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built fresh with getView and its text_title read, so the list follows
			// the adapter's data rather than what happens to be on screen.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_title)).getText().toString());
		}
		return names;
	}

	@Test
	public void galleryCategoriesAndHeaderOpenTheirPages() {
		View menu = menu();
		AdapterView<?> gallery = (AdapterView<?>) menu.findViewById(R.id.gallery_imglist);
		// The gallery gets its adapter only after start, so the test waits for it before reading
		// the ads.
		assertTrue(settle(() -> gallery.getAdapter() != null));
		Adapter ads = gallery.getAdapter();
		assertEquals(3, ads.getCount());
		assertEquals("早安麦播 街头好声音 电台官网", ((AdvertisingDetail) ads.getItem(0)).getAdvertisingName() + " "
				+ ((AdvertisingDetail) ads.getItem(1)).getAdvertisingName() + " " + ((AdvertisingDetail) ads.getItem(2)).getAdvertisingName());
		// an ad with a programme opens its page by PType; an ad with a URL opens the web page
		Intent ad = click(gallery, 0);
		assertEquals(MaiBoItemActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("1", ad.getStringExtra("ID"));
		ad = click(gallery, 1);
		assertEquals(MaiUnionItemActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("104", ad.getStringExtra("ID"));
		assertEquals("1", ad.getStringExtra("ProgramType"));
		ad = click(gallery, 2);
		assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.example.com/", ad.getStringExtra("url"));

		ListView categories = (ListView) menu.findViewById(R.id.listView);
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		assertTrue(settle(() -> grid.getAdapter() != null));
		// Three parallel tables indexed by [category][cell]: the names shown, the activity each
		// cell opens and the ID it passes. For example, category 0, cell 2 shows the third name,
		// opens DramaListActivity and passes ID "3".
		String[][] names = {{"早安麦播", "午间快报", "戏曲剧场", "精品联播"}, {"城市麦盟", "校园麦盟"}, {"周末麦动", "公益麦动"}, {"好物麦卖", "农家麦卖"}};
		Class<?>[][] opens = {{MaiBoItemActivity.class, MaiBoItemActivity.class, DramaListActivity.class, MaiUnionListActivity.class},
				{MaiUnionListActivity.class, MaiUnionListActivity.class}, {MaiDongListActivity.class, MaiDongListActivity.class},
				{MaiUnionListActivity.class, MaiUnionListActivity.class}};
		String[][] ids = {{"1", "2", "3", "4"}, {"5", "6"}, {"7", "8"}, {"9", "10"}};
		for (int c = 0; c < 4; c++) {
			// Clicking category row c refills the same grid with that category's cells, which are
			// then checked in order and clicked one by one.
			categories.performItemClick(null, c, c);
			assertEquals(Arrays.asList(names[c]), cells(grid));
			for (int i = 0; i < names[c].length; i++) {
				Intent cell = click(grid, i);
				assertEquals(opens[c][i].getName(), cell.getComponent().getClassName());
				assertEquals(ids[c][i], cell.getStringExtra("ID"));
				// ParentName carries the clicked cell's own name.
				assertEquals(names[c][i], cell.getStringExtra("ParentName"));
			}
		}
		// the four lists are kept for the next start
		String cached = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "LeftMenu", "");
		for (String[] category : names) {
			for (String name : category) {
				assertTrue(name, cached.contains(name));
			}
		}

		menu.findViewById(R.id.layout_user).performClick();
		assertEquals(MoreActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void aCachedMenuIsShownWithoutAskingTheServer() {
		// Seeds a cached menu whose first list holds one entry, ID 99 with LoadTo 1, and whose
		// other three lists are empty.
		PreferencesUtils.setStringPreferences(CommonUtils.SETTING_NAME, "LeftMenu",
				"{\"maiBoList\":{\"broadcastInfos\":[{\"ID\":\"99\",\"ProgramName\":\"缓存电台\",\"LoadTo\":1}]},"
						+ "\"maiDongList\":{\"broadcastInfos\":[]},\"maiMengList\":{\"broadcastInfos\":[]},\"maiMaiList\":{\"broadcastInfos\":[]}}");
		View menu = menu();
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		assertTrue(settle(() -> grid.getAdapter() != null));
		// The server's first category has four cells, as the first test shows, so a grid holding
		// only the cached name proves the preference copy was used.
		assertEquals(Arrays.asList("缓存电台"), cells(grid));
		Intent cell = click(grid, 0);
		// LoadTo 1 sends this entry to DramaListActivity with its own ID.
		assertEquals(DramaListActivity.class.getName(), cell.getComponent().getClassName());
		assertEquals("99", cell.getStringExtra("ID"));
	}
}
