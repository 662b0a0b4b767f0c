/*
 * Checks the three-page Gallery guide in NewFunctionHintActivity from both ways in. Started from
 * StartActivity on a first start with type FromStart, the title bar is hidden and only the last
 * page shows a start button, which opens MainActivity and finishes the guide; a later
 * StartActivity then goes straight to MainActivity. Opened from SettingActivity with type
 * FromSystemSet, it shows a titled bar whose back button finishes it, and the last page has no
 * start button.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import cn.talvavo.AppCase;

import org.junit.Test;

public class GuideTest extends AppCase {
	@Test
	public void firstStartShowsTheGuideWhoseLastPageStartsTheAppAndLaterStartsGoHome() {
		StartActivity start = open(StartActivity.class, intent(StartActivity.class));
		Intent hint = next(start);
		assertEquals(NewFunctionHintActivity.class.getName(), hint.getComponent().getClassName());
		assertEquals("FromStart", hint.getStringExtra("type"));
		NewFunctionHintActivity guide = open(NewFunctionHintActivity.class, hint);
		assertEquals(View.GONE, guide.findViewById(R.id.titlebar).getVisibility());
		Gallery gallery = (Gallery) guide.findViewById(R.id.gallery_img);
		assertTrue(settle(() -> gallery.getAdapter() != null && gallery.getSelectedView() != null));
		assertEquals(3, gallery.getCount());
		for (int i = 0; i < 3; i++) {
			int page = i;
			// setSelection moves the Gallery, and settle waits until the selected view belongs to
			// that position before its start button is read.
			gallery.setSelection(page);
			assertTrue(settle(() -> gallery.getSelectedItemPosition() == page && gallery.getSelectedView() != null));
			// Only the third page, index 2, shows the start button.
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, gallery.getSelectedView().findViewById(R.id.start_btn).getVisibility());
		}
		gallery.getSelectedView().findViewById(R.id.start_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// Once the guide has been finished, a new StartActivity starts MainActivity instead of the
		// guide.
		StartActivity second = open(StartActivity.class, intent(StartActivity.class));
		assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
	}

	@Test
	public void settingsOpenTheGuideWithItsTitleBarWhoseBackButtonClosesIt() {
		SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
		settings.findViewById(R.id.btn_guide).performClick();
		Intent fromSet = next(settings);
		assertEquals("FromSystemSet", fromSet.getStringExtra("type"));
		NewFunctionHintActivity guide = open(NewFunctionHintActivity.class, fromSet);
		assertEquals("引导", ((TextView) guide.findViewById(R.id.titlebar_name)).getText().toString());
		Gallery pages = (Gallery) guide.findViewById(R.id.gallery_img);
		assertTrue(settle(() -> pages.getAdapter() != null));
		// The third page is built straight from the adapter, without selecting it, to check its
		// start button stays hidden on this path.
		assertEquals(View.GONE, pages.getAdapter().getView(2, null, pages).findViewById(R.id.start_btn).getVisibility());
		View back = guide.findViewById(R.id.titlebar_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(guide.isFinishing());
	}
}
