// Stand-in for the device the app runs on: Robolectric is the host; this drives its main looper while the
// app's AsyncTasks reach the stand-in server on real threads, and reads what a screen shows.
package cn.talvavo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Host {
	private Host() {
	}

	/** Runs the main looper (its clock 50 ms a round) until done, at most rounds times; says if done. */
	public static boolean settle(BooleanSupplier done, int rounds) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The next activity that the given one starts, waited for; null when none starts. */
	public static Intent nextStarted(Activity activity, int rounds) {
		settle(() -> shadowOf(activity).peekNextStartedActivity() != null, rounds);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts a screen shows, one line per text; lists and grids give every row of their adapter. */
	public static String screen(Activity activity) {
		return screen(activity.getWindow().getDecorView());
	}

	public static String screen(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, "", out);
		return out.toString();
	}

	private static void texts(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(indent).append(text.toString().trim()).append('\n');
			}
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				out.append(indent).append("- ");
				texts(adapter.getView(i, null, (ViewGroup) view), indent + "  ", out);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), indent, out);
			}
		}
	}
}
