/*
 * Exercises the home page in MainActivity, found through the fragment tagged with the recommend
 * title. It holds a row of seven day tabs over a ViewPager of seven day pages, today at index 0
 * and one day further back per index, each page with its own ViewPager of programme cards.
 * Expected cards and weather are read from stubs/server/data.json and compared with what the
 * screen shows. Other tests cover the left menu, the weekday background colour, the weather line,
 * drags past the edge tabs, recreation and the back-twice exit. Most tests first settle until the
 * day pager has an adapter.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.fragment.RecommendFragment;
import cn.talvavo.host.Host;
import cn.talvavo.service.MediaService;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.PreferencesUtils;
import cn.talvavo.util.ScreenUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppCase {
	/**
	 * Indexed by ISO day of week minus one, Monday at 0, matching LocalDate's getValue of 1 to 7.
	 */
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	/**
	 * Colour resource names in the same Monday-first order, resolved with getIdentifier.
	 */
	private static final String[] COLOR = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

	/** What the stand-in server serves. */
	private static JsonObject data() throws Exception {
		// Read afresh on each call from a path relative to the working directory, so the tests
		// must run from the directory holding stubs.
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The cards the stand-in server recommends for that day, as "number.name" (numbered down from the count). */
	private static List<String> cards(LocalDate day) throws Exception {
		List<String> names = new ArrayList<>();
		for (JsonElement e : data().getAsJsonArray("programs")) {
			for (JsonElement w : e.getAsJsonObject().getAsJsonArray("Weeks")) {
				// A programme counts for a day when its Weeks array holds that ISO day number;
				// names keep the file's order.
				if (w.getAsInt() == day.getDayOfWeek().getValue()) {
					names.add(e.getAsJsonObject().get("ProgramName").getAsString());
				}
			}
		}
		List<String> cards = new ArrayList<>();
		for (int i = 0; i < names.size(); i++) {
			// Numbered down from the count: with three programmes the cards read 3.first,
			// 2.second, 1.third.
			cards.add((names.size() - i) + "." + names.get(i));
		}
		return cards;
	}

	/** The card titles a day page shows, or null while it loads. */
	private static List<String> shown(View dayPage) {
		// A missing page or adapter means the day is still loading, and null tells settle to keep
		// waiting.
		PagerAdapter adapter = dayPage == null ? null : ((ViewPager) dayPage.findViewById(R.id.viewPager)).getAdapter();
		if (adapter == null) {
			return null;
		}
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View card = ((FragmentPagerAdapter) adapter).getItem(i).getView();
			// A card fragment without a view yet also counts as loading.
			if (card == null) {
				return null;
			}
			titles.add(((TextView) card.findViewById(R.id.text_title)).getText().toString());
		}
		return titles;
	}

	private static int color(MainActivity main, LocalDate day) {
		// The day picks a name from COLOR, which is turned into a resource id in this package and
		// then into a colour.
		return main.getResources().getColor(main.getResources().getIdentifier(COLOR[day.getDayOfWeek().getValue() - 1], "color", main.getPackageName()));
	}

	private static int background(View view) {
		// Expects a plain ColorDrawable background; any other drawable makes the cast fail.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** A finger down on the view at x 10, moved to x, and up there. */
	private static void drag(View view, float x) {
		// All three events share one down time; the move and up come 50 and 100 ms later, so the
		// gesture is a quick horizontal drag along y 10.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 10, 0));
	}

	private static String text(View home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsEachDaysProgrammesAndStoresTheStartAds() throws Exception {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentByTag("推荐").getView();
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.ll_tabs);
		ViewPager days = (ViewPager) home.findViewById(R.id.viewpager);
		assertTrue(settle(() -> days.getAdapter() != null));
		// MainActivity starts MediaService; peek waits without taking it, then getNext takes it
		// off to check its class.
		assertTrue(settle(() -> shadowOf(main).peekNextStartedService() != null));
		assertEquals(MediaService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(7, tabs.getChildCount());
		assertEquals(7, days.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			LocalDate day = LocalDate.now().minusDays(i);
			// Tab i is i days before today, and its text is the weekday and the day of month, each
			// followed by a newline.
			assertEquals(WEEK[day.getDayOfWeek().getValue() - 1] + "\n" + day.getDayOfMonth() + "\n", Host.screen(tabs.getChildAt(i)));
			View page = ((FragmentPagerAdapter) days.getAdapter()).getItem(i).getView();
			assertTrue(settle(() -> shown(page) != null));
			assertEquals(cards(day), shown(page));
		}

		// a day's cards page up and down: a swipe upwards brings the next card
		View today = ((FragmentPagerAdapter) days.getAdapter()).getItem(0).getView();
		ViewPager cards = (ViewPager) today.findViewById(R.id.viewPager);
		// The finger goes down at 80% of the height, moves up in ten steps of a twelfth of that
		// and lifts at a sixth: with a height of 600 it goes from 480 through 440 down to 80, an
		// upward swipe that should turn one card.
		float x = cards.getWidth() / 2f, bottom = cards.getHeight() * 0.8f;
		long t = SystemClock.uptimeMillis();
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int i = 1; i <= 10; i++) {
			cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, bottom - i * bottom / 12, 0));
		}
		cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, bottom / 6, 0));
		assertEquals(1, cards.getCurrentItem());
		// Jumping back to card 0 without smooth scrolling makes the first card the one tapped
		// below.
		cards.setCurrentItem(0, false);

		// a tap on today's first card opens its programme page
		((FragmentPagerAdapter) cards.getAdapter()).getItem(0).getView().findViewById(R.id.layout_item).performClick();
		Intent page = next(main);
		assertEquals(MaiUnionItemActivity.class.getName(), page.getComponent().getClassName());
		// The expected name drops the number prefix that cards adds.
		assertEquals(cards(LocalDate.now()).get(0).replaceFirst("^\\d+\\.", ""), page.getStringExtra("ProgramName"));
		// Programme ids are expected as three digits starting with 1.
		assertTrue(page.getStringExtra("ID").matches("1\\d\\d"));

		// LoadDataTask kept the start ads: the loading image (AType 3) and the start ad (AType 0) with its data
		assertTrue(settle(() -> !PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingData", "").isEmpty()));
		assertEquals(ApiName.urlAdvertisingSource + "ad4.png", PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "DefaultMediaLoadingUrl", ""));
		assertEquals(ApiName.urlAdvertisingSource + "ad1.png", PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingUrl", ""));
		assertTrue(PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "DefaultStartLoadingData", "").contains("欢迎收听"));
	}

	@Test
	public void menuButtonShowsAndHidesTheLeftMenu() {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		View menu = main.findViewById(R.id.menu_left);
		View content = main.findViewById(R.id.parent);
		View button = main.getSupportFragmentManager().findFragmentByTag("推荐").getView().findViewById(R.id.titlebar_menu);
		assertFalse(menu.isShown());
		button.performClick();
		// isShown together with the content's translationX shows the menu opening with the content
		// moved right, then closing with it back at 0.
		assertTrue(settle(() -> menu.isShown() && content.getTranslationX() > 0));
		button.performClick();
		assertTrue(settle(() -> !menu.isShown() && content.getTranslationX() == 0));
	}

	@Test
	public void backgroundTakesTheWeekdayColourOfTheChosenDay() throws Exception {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		View parent = main.findViewById(R.id.parent);
		assertEquals(color(main, LocalDate.now()), background(parent));
		assertEquals(color(main, LocalDate.now()), background(main.getSlidingMenu()));

		View home = main.getSupportFragmentManager().findFragmentByTag("推荐").getView();
		assertTrue(settle(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null));
		assertTrue(settle(() -> RecommendFragment.weatherInfos.size() == 7));
		// Tab index 2 is two days before today; a down and an up at the same point with no move
		// between them act as a tap.
		View tab = ((ViewGroup) home.findViewById(R.id.ll_tabs)).getChildAt(2);
		long now = SystemClock.uptimeMillis();
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		LocalDate day = LocalDate.now().minusDays(2);
		assertEquals(color(main, day), background(parent));
		assertEquals(color(main, day), background(main.getSlidingMenu()));
		assertEquals(String.valueOf(day.getDayOfMonth()), ((TextView) home.findViewById(R.id.text_day)).getText().toString());
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		// the weather line follows the day: its weather and the lunar date, in words
		JsonObject weather = data().getAsJsonObject("weather").getAsJsonObject(String.valueOf(day.getDayOfWeek().getValue()));
		assertEquals(weather.get("Weather").getAsString(), ((TextView) home.findViewById(R.id.text_weather)).getText().toString());
		assertEquals(weather.get("Temperature").getAsString(), ((TextView) home.findViewById(R.id.text_temperature)).getText().toString());
		String lunar = ((TextView) home.findViewById(R.id.text_cday)).getText().toString();
		// The lunar date is checked by form only: an optional leap mark, a month name and a day in
		// the traditional naming.
		assertTrue(lunar, lunar.matches("闰?[正二三四五六七八九十冬腊]月(初[一二三四五六七八九十]|十[一二三四五六七八九]|二十|廿[一二三四五六七八九]|三十)"));
	}

	@Test
	public void aDragPastTheFirstOrLastTabStaysOnIt() {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentByTag("推荐").getView();
		ViewPager days = (ViewPager) home.findViewById(R.id.viewpager);
		assertTrue(settle(() -> days.getAdapter() != null));
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.ll_tabs);
		// Seven tabs share the row, so a seventh of the screen width is one tab.
		int width = ScreenUtils.getInstance().getWidth() / 7;
		// three tab widths to the left of the first tab, then to the right of the last
		for (int tab : new int[] {0, 6}) {
			// From the first tab the finger ends 2.5 widths left of x 0, from the last 3.5 widths
			// right of its start, both beyond the row; the chosen day must stay on the tab that
			// was touched.
			drag(tabs.getChildAt(tab), tab == 0 ? -2.5f * width : 3.5f * width);
			assertEquals(tab, days.getCurrentItem());
			assertEquals(String.valueOf(LocalDate.now().minusDays(tab).getDayOfMonth()), text(home, R.id.text_day));
		}
	}

	@Test
	public void weatherLineShowsADayWithNoTemperature() {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		View home = main.getSupportFragmentManager().findFragmentByTag("推荐").getView();
		assertTrue(settle(() -> ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null));
		assertTrue(settle(() -> RecommendFragment.weatherInfos.size() == 7));
		// as a day page keeps it for a day whose programmes came with no temperature
		RecommendFragment.weatherInfos.put(RecommendFragment.mTabs.get(1).getStrDate(), "初一|晴|");
		// A drag that ends where it began, at x 10, selects tab 1 and shows its stored weather
		// line.
		drag(((ViewGroup) home.findViewById(R.id.ll_tabs)).getChildAt(1), 10);
		assertEquals("初一 晴 ", text(home, R.id.text_cday) + " " + text(home, R.id.text_weather) + " " + text(home, R.id.text_temperature));
	}

	@Test
	public void aTurnedScreenShowsEachDaysProgrammesAgain() throws Exception {
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
		View before = turned.get().getSupportFragmentManager().findFragmentByTag("推荐").getView();
		assertTrue(settle(() -> ((ViewPager) before.findViewById(R.id.viewpager)).getAdapter() != null));
		// recreate destroys and rebuilds the activity as a configuration change does, so the
		// fragment and its views are looked up again afterwards.
		turned.recreate();
		View home = turned.get().getSupportFragmentManager().findFragmentByTag("推荐").getView();
		List<String> all = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			all.addAll(cards(LocalDate.now().minusDays(i)));
		}
		// Every card of all seven days must appear somewhere on the rebuilt screen.
		assertTrue(settle(() -> all.stream().allMatch(Host.screen(home)::contains)));
		JsonObject today = data().getAsJsonObject("weather").getAsJsonObject(String.valueOf(LocalDate.now().getDayOfWeek().getValue()));
		assertEquals(today.get("Temperature").getAsString(), text(home, R.id.text_temperature));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = open(MainActivity.class, intent(MainActivity.class));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only warns with the toast and does not exit.
		assertFalse(exits(() -> main.dispatchKeyEvent(back)));
		assertEquals("再按一次退出系统", toast());
		// a second press after more than 2 s (MainActivity reads the real clock) only starts over
		Thread.sleep(2100);
		assertFalse(exits(() -> main.dispatchKeyEvent(back)));
		assertFalse(main.isFinishing());
		assertFalse(exits(() -> main.dispatchKeyEvent(back)));
		assertEquals("再按一次退出系统", toast());
		// This fourth press, right after the third, exits and finishes MainActivity.
		assertTrue(exits(() -> main.dispatchKeyEvent(back)));
		assertTrue(main.isFinishing());
	}
}
