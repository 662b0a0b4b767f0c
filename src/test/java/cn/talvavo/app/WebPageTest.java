/*
 * Opens WebViewActivity with a "url" extra and checks, through the WebView's shadow, that this
 * exact URL was the last one loaded, then that the title bar's back button finishes the activity.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.talvavo.AppCase;

import org.junit.Test;

/** Job 19: the web page loads the URL its caller gives. */
public class WebPageTest extends AppCase {
	@Test
	public void loadsTheUrlExtra() {
		String url = "http://api.radio-app.example/source/about.html";
		WebViewActivity web = open(WebViewActivity.class, intent(WebViewActivity.class).putExtra("url", url));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.titlebar_back).performClick();
		assertEquals(true, web.isFinishing());
	}
}
