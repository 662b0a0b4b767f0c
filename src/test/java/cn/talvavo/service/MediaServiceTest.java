/*
 * Builds MediaService and drives it only with ACTION_MEDIA broadcasts, sent the way the media
 * helper sends them. It then checks the MediaPlayer the service creates, the static status and
 * mediaUrl fields, the notification it posts and the progress broadcasts it sends on
 * ACTION_MEDIA_FRONT. The player is captured through Robolectric's create listener, and the
 * service is destroyed in a finally block.
 */
package cn.talvavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.talvavo.AppCase;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MediaServiceTest extends AppCase {
	private static final String URL = "http://api.radio-app.example/source/AudioSource/sample.wav";
	private final Application app = RuntimeEnvironment.getApplication();

	/** A broadcast as the programme pages send it. */
	private void media(int type, long distance) {
		Intent intent = new Intent(MediaService.ACTION_MEDIA);
		intent.putExtra("type", type);
		intent.putExtra("mediaUrl", URL);
		intent.putExtra("programName", "早安麦播");
		intent.putExtra("distance", distance);
		app.sendBroadcast(intent);
	}

	@Test
	public void playsPausesTogglesSeeksAndReports() {
		// Gives the URL a 60000 ms duration and no prepare delay, which is why the progress
		// reports "01:00".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the player the service creates so the test can read its playing state and
		// position.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		List<Intent> front = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				front.add(intent);
			}
		}, new IntentFilter(MediaService.ACTION_MEDIA_FRONT));
		ServiceController<MediaService> service = Robolectric.buildService(MediaService.class).create();
		try {
			media(MediaService.MEDIA_PLAY, 0);
			assertTrue(settle(() -> player[0].isPlaying()));
			assertEquals(URL, MediaService.mediaUrl);
			assertEquals(MediaService.MEDIA_PLAY, MediaService.status);

			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(settle(() -> shadowOf(manager).getNotification(MediaService.mNotificationId) != null));
			Notification notification = shadowOf(manager).getNotification(MediaService.mNotificationId);
			// The notification's remote views are inflated into a FrameLayout so that the name
			// text can be read.
			TextView name = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.name);
			assertEquals("早安麦播", name.getText().toString());
			// a tap on it opens the home screen
			assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

			// the heart thread reports the progress to the screens
			assertTrue(settle(() -> front.stream().anyMatch(i -> i.getIntExtra("type", -1) == MediaService.MEDIA_STATUE_PROGRESS)));
			Intent progress = front.stream().filter(i -> i.getIntExtra("type", -1) == MediaService.MEDIA_STATUE_PROGRESS).findFirst().get();
			assertEquals(URL, progress.getStringExtra("mediaUrl"));
			assertEquals("01:00", progress.getStringExtra("duration"));

			int before = player[0].getCurrentPosition();
			media(MediaService.MEDIA_FORWARD, 20000);
			// Forward by 20000 ms must move at least that far: from 1200, for example, the
			// position must reach 21200 or more.
			assertTrue(settle(() -> player[0].getCurrentPosition() >= before + 20000));
			int ahead = player[0].getCurrentPosition();
			media(MediaService.MEDIA_BACK, 15000);
			// Back by 15000 allows 1000 ms of playback drift: from 21500, for example, the
			// position must come to at most 7500.
			assertTrue(settle(() -> player[0].getCurrentPosition() <= ahead - 15000 + 1000));

			media(MediaService.MEDIA_PAUSE, 0);
			assertTrue(settle(() -> !player[0].isPlaying()));
			assertEquals(MediaService.MEDIA_PAUSE, MediaService.status);
			int paused = player[0].getCurrentPosition();

			// the notification's play goes on from where it was paused
			media(MediaService.MEDIA_CLICK, 0);
			assertTrue(settle(() -> player[0].isPlaying()));
			assertEquals(MediaService.MEDIA_PLAY, MediaService.status);
			// Resuming does not restart the track; the position is not below where the pause left
			// it.
			assertTrue(player[0].getCurrentPosition() >= paused);
			// A second click toggles back to pause.
			media(MediaService.MEDIA_CLICK, 0);
			assertTrue(settle(() -> !player[0].isPlaying()));
			assertEquals(MediaService.MEDIA_PAUSE, MediaService.status);
			assertFalse(player[0].isPlaying());
		} finally {
			// Destroying the service in finally stops it even when an assertion fails.
			service.destroy();
		}
	}
}
