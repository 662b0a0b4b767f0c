// The start: launches the app from StartActivity under Robolectric (the host) against the stand-in server,
// passes the guide of the first start with its start button, and prints what the home screen and the left
// menu show. Run by the README's start command.
package cn.talvavo.host;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import cn.talvavo.app.MainActivity;
import cn.talvavo.app.NewFunctionHintActivity;
import cn.talvavo.app.R;
import cn.talvavo.app.StartActivity;
import cn.talvavo.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		StubServer.start();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = Host.nextStarted(start, 200);
		System.out.println("== StartActivity opened " + (next == null ? "nothing" : next.getComponent().getClassName()));
		if (next != null && next.getComponent().getClassName().equals(NewFunctionHintActivity.class.getName())) {
			// the first start shows the guide: page to its last page and press its start button
			NewFunctionHintActivity guide = Robolectric.buildActivity(NewFunctionHintActivity.class, next).setup().get();
			Gallery pages = (Gallery) guide.findViewById(R.id.gallery_img);
			Host.settle(() -> pages.getAdapter() != null, 200);
			pages.setSelection(pages.getCount() - 1);
			Host.settle(() -> pages.getSelectedView() != null, 200);
			pages.getSelectedView().findViewById(R.id.start_btn).performClick();
			next = Host.nextStarted(guide, 200);
			System.out.println("== The guide's start button opened " + (next == null ? "nothing" : next.getComponent().getClassName()));
		}
		if (next == null) {
			return;
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		String[] last = {""};
		int[] same = {0};
		// The screen is read once it has stopped changing for a second.
		Host.settle(() -> {
			String now = Host.screen(main);
			same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
			last[0] = now;
			return same[0] >= 20;
		}, 600);
		System.out.println("== MainActivity:\n" + Host.screen(main.findViewById(R.id.content_main)));
		main.getSlidingMenu().showMenu(true);
		View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_left).getView();
		ListView categories = (ListView) menu.findViewById(R.id.listView);
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			categories.performItemClick(categories.getChildAt(i), i, i);
			Host.settle(() -> false, 10);
			System.out.println("== Left menu, category " + (i + 1) + ":\n" + Host.screen(menu));
		}
	}
}
