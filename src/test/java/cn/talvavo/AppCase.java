package cn.talvavo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import cn.talvavo.app.LogActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.host.Host;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.service.MediaService;
import cn.talvavo.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The app under Robolectric against the stand-in server, logged out at the start of each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	private static int phones = 0;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void loggedOut() {
		LocalData.getInstance().setUserInfo(new UserInfo());
		ApiName.isKeyHomeClick = false;
		// nothing played yet, as in a new process
		MediaService.status = MediaService.MEDIA_CLEAR;
		MediaService.mediaUrl = "";
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the app until done holds, for some seconds at most. */
	protected static boolean settle(BooleanSupplier done) {
		return Host.settle(done, 300);
	}

	/** The next screen the activity opens. */
	protected static Intent next(Activity activity) {
		return Host.nextStarted(activity, 300);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A phone number no test has used yet. */
	protected static String newPhone() {
		return "1390000" + String.format("%04d", ++phones) + "";
	}

	/** Registers a new user on the server with the code it sends, as RegisterActivity does. */
	protected static String register(String phone, String password) {
		GetReturnData.getCode(phone);
		GetReturnData.register(phone, password, "听友" + phone.substring(7), StubServer.lastCode(phone));
		return phone;
	}

	/** Logs in through LogActivity, as a user does. */
	protected static LogActivity login(String phone, String password) {
		LogActivity log = open(LogActivity.class, intent(LogActivity.class));
		((EditText) log.findViewById(R.id.edit_username)).setText(phone);
		((EditText) log.findViewById(R.id.edit_pwd)).setText(password);
		((Button) log.findViewById(R.id.btn_login)).performClick();
		settle(log::isFinishing);
		return log;
	}

	/** A new user, registered and logged in. */
	protected static UserInfo loggedIn() {
		login(register(newPhone(), "123456"), "123456");
		return LocalData.getInstance().getUserInfo();
	}

	/** Presses play with the playback service running: says whether the service then plays the stream and play shows again. */
	protected static boolean playsOnService(View play, String stream) {
		return playsOnService(play, stream, 60000, () -> true);
	}

	/** As above for a stream of the given milliseconds, and says whether then holds too while the service runs. */
	protected static boolean playsOnService(View play, String stream, int length, BooleanSupplier then) {
		ServiceController<MediaService> service = Robolectric.buildService(MediaService.class).create();
		try {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(length, 0));
			play.performClick();
			return settle(() -> MediaService.status == MediaService.MEDIA_PLAY && stream.equals(MediaService.mediaUrl)
					&& play.getVisibility() == View.VISIBLE) && then.getAsBoolean();
		} finally {
			service.destroy();
		}
	}

	/** Runs the step and says whether it called System.exit, which is stopped there (the JVM lives on). */
	protected static boolean exits(Runnable step) {
		boolean[] exited = {false};
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			step.run();
		} catch (SecurityException e) {
			if (!exited[0]) {
				throw e;
			}
		} finally {
			System.setSecurityManager(old);
		}
		return exited[0];
	}
}
