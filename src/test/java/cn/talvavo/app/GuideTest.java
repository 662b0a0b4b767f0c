package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import cn.talvavo.AppCase;

import org.junit.Test;

public class GuideTest extends AppCase {
	@Test
	public void guidePagesThroughTheAdsAndTheLastPageStartsTheApp() {
		StartActivity start = open(StartActivity.class, intent(StartActivity.class));
		start.gotoHintActivity();
		Intent hint = shadowOf(start).getNextStartedActivity();
		assertEquals("FromStart", hint.getStringExtra("type"));
		NewFunctionHintActivity guide = open(NewFunctionHintActivity.class, hint);
		assertEquals(View.GONE, guide.findViewById(R.id.titlebar).getVisibility());
		Gallery gallery = (Gallery) guide.findViewById(R.id.gallery_img);
		assertTrue(settle(() -> gallery.getAdapter() != null && gallery.getSelectedView() != null));
		assertEquals(3, gallery.getCount());
		for (int i = 0; i < 3; i++) {
			int page = i;
			gallery.setSelection(page);
			assertTrue(settle(() -> gallery.getSelectedItemPosition() == page && gallery.getSelectedView() != null));
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, gallery.getSelectedView().findViewById(R.id.start_btn).getVisibility());
		}
		gallery.getSelectedView().findViewById(R.id.start_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// from the settings the guide has its title bar and no start button
		Intent fromSet = intent(NewFunctionHintActivity.class).putExtra("type", "FromSystemSet");
		NewFunctionHintActivity again = open(NewFunctionHintActivity.class, fromSet);
		assertEquals("引导", ((android.widget.TextView) again.findViewById(R.id.titlebar_name)).getText().toString());
		Gallery pages = (Gallery) again.findViewById(R.id.gallery_img);
		assertTrue(settle(() -> pages.getAdapter() != null));
		assertEquals(View.GONE, pages.getAdapter().getView(2, null, pages).findViewById(R.id.start_btn).getVisibility());
	}
}
