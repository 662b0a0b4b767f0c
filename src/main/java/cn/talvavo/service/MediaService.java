/*
 * Plays an audio stream through a Vitamio MediaPlayer in the background, driven by ACTION_MEDIA
 * broadcasts whose "type" extra selects play, pause, toggle, seek or clear. The receiver updates
 * the shared static status and mediaUrl, calls the goTo* helpers on the player and posts codes to
 * mHandler, which rebuilds one RemoteViews notification. Player listeners and HeartThread report
 * back through ACTION_MEDIA_FRONT broadcasts that carry a MEDIA_STATUE_* type and the current URL.
 * onCreate builds the player, the notification and the heart thread in that order, and onDestroy
 * stops the thread before releasing the player.
 */
package cn.talvavo.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ParseException;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.util.CommonUtils;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class MediaService extends Service {
	private static final String tag = "MediaService";
	/**
	 * Set to the running service in onCreate; getInstance constructs one directly only when no
	 * instance has been stored yet.
	 */
	private static MediaService mediaService = null;
	public static final String ACTION_MEDIA = "ACTION_MEDIA";
	private static final String PERMISSION_MEDIA = "cn.talvavo.app.permission.MEDIA";
	public static final String ACTION_MEDIA_FRONT = "ACTION_MEDIA_FRONT";
	/**
	 * Command codes read from the "type" extra of ACTION_MEDIA; CLEAR, PLAY and PAUSE are also the
	 * only values ever stored in status.
	 */
	public static final int MEDIA_CLEAR = 0;
	public static final int MEDIA_PLAY = 1;
	public static final int MEDIA_PAUSE = 2;
	public static final int MEDIA_CLICK = 3;
	public static final int MEDIA_FORWARD = 4;
	public static final int MEDIA_BACK = 5;

	/**
	 * One id for the single notification, so each notify replaces the previous one and cancel
	 * removes it.
	 */
	public static final int mNotificationId = 100;

	
	//电台状态
	public static int status = MEDIA_CLEAR;
	//电台推流地址
	public static String mediaUrl = "";

	/**
	 * Type codes for ACTION_MEDIA_FRONT broadcasts: PLAY is sent on buffering start, PROGRESS by
	 * HeartThread and FINISH on completion.
	 */
	public static final int MEDIA_STATUE_CACHE = 0;
	public static final int MEDIA_STATUE_PLAY = 1;
	public static final int MEDIA_STATUE_PROGRESS = 2;
	public static final int MEDIA_STATUE_FINISH = 3;
	
	/**
	 * Heartbeat interval in milliseconds; HeartThread acts once lastTime falls more than this far
	 * behind the clock. Both fields are volatile because the heart thread reads them.
	 */
	private static volatile long activeCycle = 1000;
	private static volatile long lastTime = 0;
	private HeartThread mheartThread;

	/**
	 * 返回MediaService对象实例
	 */
	public static MediaService getInstance() {
		if (mediaService == null) {
			mediaService = new MediaService();
		}
		return mediaService;
	}

	private MediaPlayer mediaPlayer;
	// 广播监听类
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 判断是哪个Action
			if (action.equals(ACTION_MEDIA)) {
				// A missing "type" defaults to MEDIA_CLEAR, which only resets status and leaves
				// the player as it is.
				int type = intent.getIntExtra("type", MEDIA_CLEAR);
				switch (type) {
				// 关闭播放电台
				case MEDIA_CLEAR:
					status = MEDIA_CLEAR;
					break;
				// 启动播放电台
				case MEDIA_PLAY:
					status = MEDIA_PLAY;
					String mediaUrl = intent.getStringExtra("mediaUrl");
					programName = intent.getStringExtra("programName");
					// The same URL as the loaded stream resumes from where it paused; a different
					// URL resets curPosition and reloads the player from scratch.
					if (mediaUrl.equals(MediaService.mediaUrl)) {
						goToResumePaly();
					} else {
						MediaService.this.curPosition = 0;
						MediaService.mediaUrl = intent.getStringExtra("mediaUrl");
						goToPlay();
					}
					sendNotificationStart();
					break;
				// 暂停播放电台
				case MEDIA_PAUSE:
					MediaService.this.curPosition = mediaPlayer
							.getCurrentPosition();
					status = MEDIA_PAUSE;
					goToPause();
					break;
				case MEDIA_CLICK:
					// A toggle, as sent by the notification button: PLAY pauses, PAUSE resumes,
					// and with MEDIA_CLEAR nothing happens.
					switch (status) {
					// 停止播放
					case MEDIA_PLAY:
						status = MEDIA_PAUSE;
						goToPause();
						sendNotificationStatus();
						break;
					// 继续播放
					case MEDIA_PAUSE:
						status = MEDIA_PLAY;
						sendNotificationStatus();
						goToResumePaly();
						break;
					default:
						break;
					}
					break;
				case MEDIA_FORWARD:
					// A seek applies only when the broadcast names the stream now loaded; distance
					// is in milliseconds and defaults to 0.
					String forwardUrl = intent.getStringExtra("mediaUrl");
					long forwardDistance = intent.getLongExtra("distance", 0);
					if (forwardUrl.equals(MediaService.mediaUrl)) {
						goToSeekForward(forwardDistance);
					}
					break;
				case MEDIA_BACK:
					String backUrl = intent.getStringExtra("mediaUrl");
					long backDistance = intent.getLongExtra("distance", 0);
						if (backUrl.equals(MediaService.mediaUrl)) {
					goToSeekBack(backDistance);
				}
				break;
				}
			}
		}
	};

	long curPosition = 0;
	int curPercent = 0;

	/**
	 * An empty URL loads nothing; otherwise the source is set and prepared synchronously, and the
	 * OnPreparedListener from initMediaPlay starts playback. Failures are only printed, which
	 * leaves the player unprepared.
	 */
	private void playVideo() {
		if (!mediaUrl.equals("")) {
			try {
				mediaPlayer.setDataSource(mediaUrl);
				mediaPlayer.prepare();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重新播放
	 */
	private void goToPlay() {
		// Pauses and resets first because setDataSource needs the player in its idle state; with
		// no player nothing is loaded.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			mediaPlayer.reset();
			playVideo();
		}
	}

	private void goToSeekForward(long msec) {
		// Works only while playing, and the target is clamped to the duration: at 50000 ms with
		// msec 15000 and a duration of 60000 it seeks to 60000, not 65000.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			long currentPosition = mediaPlayer.getCurrentPosition();
			long goPosition = currentPosition + msec;
			if (goPosition >= mediaPlayer.getDuration()) {
				goPosition = mediaPlayer.getDuration();
			}
			mediaPlayer.seekTo(goPosition);
		}
	}

	private void goToSeekBack(long msec) {
		// The same rule backwards, clamped at 0: at 10000 ms with msec 15000 it seeks to 0.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			long currentPosition = mediaPlayer.getCurrentPosition();
			long goPosition = currentPosition - msec;
			if (goPosition <= 0) {
				goPosition = 0;
			}
			mediaPlayer.seekTo(goPosition);
		}
	}

	/**
	 * 恢复播放
	 */
	private void goToResumePaly() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * 暂停播放
	 */
	private void goToPause() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mediaService = this;
		// 注册播放监听广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_MEDIA);
		// 只收本应用的广播（通知栏按钮的 PendingIntent 也以本应用身份发送）；
		// 33 以下没有该标志，改用只授予同签名应用的权限
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mFilter, PERMISSION_MEDIA, null);
		}
		// mediaUrl is static and lives as long as the process, so it is cleared before the player
		// is built; the heart thread starts last because it reads mediaPlayer.
		initData();
		initMediaPlay();
		initNotification();
		initHeartThead();
	}

	private void initHeartThead() {
		// The first heartbeat fires one activeCycle after start; the thread is created once and
		// started only when it is not alive.
		lastTime = System.currentTimeMillis();
		if(mheartThread == null){
			mheartThread = new HeartThread();
		}
		if(!mheartThread.isAlive()){
			mheartThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// 停止心跳线程，否则下面的join不会返回
		mheartThread.setRunning(false);
		// The join is retried on any exception, such as an interrupt, until the heart thread has
		// really ended.
		boolean retry = true;
		while (retry) {
			try {
				mheartThread.join();
				retry = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 心跳线程停下后才释放播放器，线程不会再用到它
		releaseMediaPlay();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Default start behaviour; commands arrive by broadcast, not through the start intent.
		return super.onStartCommand(intent, flags, startId);
	}

	private void initData() {
		mediaUrl = "";
	}

	private void initMediaPlay() {
		try {
			mediaPlayer = new MediaPlayer(this);
			mediaPlayer.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
			// Playback begins here, once prepare completes, and not in playVideo itself.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
				}
			});
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Buffering start records the position, shows 0KB/S through message 4 and
					// tells listeners the stream is playing; the other two codes only refresh
					// curPosition. Returning true marks every info event as handled.
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						curPosition = mediaPlayer.getCurrentPosition();
						sendNotificationProgress(0);
						sendBroadCastType(MEDIA_STATUE_PLAY);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						curPosition = mediaPlayer.getCurrentPosition();
						break;
					case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
						curPosition = mediaPlayer.getCurrentPosition();
					}
					return true;
				}
			});

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// The FINISH broadcast goes out before mediaUrl is cleared, because
							// sendBroadCastType reads mediaUrl, so it still carries the finished
							// stream's URL.
							status = MEDIA_CLEAR;
							sendBroadCastType(MEDIA_STATUE_FINISH);
							mediaUrl = "";
							curPosition = 0;
							curPercent = 0;
							sendNotificationFinish();
						}
					});
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void releaseMediaPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;
	String programName = "";

	@SuppressLint("NewApi")
	private void initNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Built once and then changed by mHandler; each update edits the same RemoteViews and
		// notifies again under mNotificationId.
		mNotification = new Notification();
		mNotification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.notification_media);
		Intent completingIntent = new Intent();
		completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		completingIntent.setClass(getApplication().getApplicationContext(),
				MainActivity.class);
		// A tap on the notification opens MainActivity with SINGLE_TOP; the string resource id
		// serves only as the request code.
		mPendingIntent = PendingIntent.getActivity(this,
				R.string.app_name, completingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.tickerText = "";
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.contentIntent = mPendingIntent;
		mNotification.contentView.setTextViewText(R.id.name, "");
		mNotification.contentView.setTextViewText(R.id.rate, "下载速率");
		if (Build.VERSION.SDK_INT >= 16) {
			mNotification.contentView.setTextViewCompoundDrawables(R.id.status,
					R.drawable.icon_pause_small, 0, 0, 0);
		}
		// The same MEDIA_CLICK intent is broadcast once now, which mReceiver handles as a toggle
		// of the current status, and is wrapped as the status button's PendingIntent, so each tap
		// toggles through mReceiver.
		Intent intent = new Intent(ACTION_MEDIA);
		intent.putExtra("type", MEDIA_CLICK);
		sendBroadcast(intent);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, 0);
		mNotification.contentView.setOnClickPendingIntent(R.id.status,
				pendingIntent);
		// Clears any notification under this id; nothing shows until mHandler gets message 1.
		mNotificationManager.cancel(mNotificationId);
	}

	/**
	 * Created while the service is constructed, so it runs on the main thread, and every
	 * notification edit goes through it. Codes: 0 cancel, 1 start, 2 status change, 3 finish, 4
	 * rate.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mNotificationManager.cancel(mNotificationId);
				break;
			case 1:
				// 通知开始播放
				mNotification.icon = R.drawable.ic_launcher;
				mNotification.contentIntent = mPendingIntent;
				mNotification.contentView.setTextViewText(R.id.name,
						programName);
				// Start shows the program name, a buffering label and the pause icon, then cancels
				// and posts again instead of updating in place.
				mNotification.contentView.setTextViewText(R.id.rate, "缓冲中...");
				// setTextViewCompoundDrawables exists only from API 16, so older devices keep the
				// icon they already had.
				if (Build.VERSION.SDK_INT >= 16) {
					mNotification.contentView.setTextViewCompoundDrawables(
							R.id.status, R.drawable.icon_pause_small, 0, 0, 0);
				}
				mNotificationManager.cancel(mNotificationId);
				mNotificationManager.notify(mNotificationId, mNotification);
				break;
			case 2:
				mNotification.icon = R.drawable.ic_launcher;
				mNotification.contentIntent = mPendingIntent;
				mNotification.contentView.setTextViewText(R.id.name,
						programName);
				mNotification.contentView.setTextViewText(R.id.rate, 0 + "KB/S");
				if (Build.VERSION.SDK_INT >= 16) {
					// The icon follows status: pause icon while MEDIA_PLAY, play icon while
					// MEDIA_PAUSE; any other status leaves it unchanged.
					switch (status) {
					case MEDIA_PLAY:
						mNotification.contentView.setTextViewCompoundDrawables(
								R.id.status, R.drawable.icon_pause_small, 0, 0,
								0);
						break;
					case MEDIA_PAUSE:
						mNotification.contentView.setTextViewCompoundDrawables(
								R.id.status, R.drawable.icon_play_small, 0, 0,
								0);
						break;
					}
				}
				mNotificationManager.cancel(mNotificationId);
				mNotificationManager.notify(mNotificationId, mNotification);
				break;
			case 3:
				mNotification.icon = R.drawable.ic_launcher;
				mNotification.contentIntent = mPendingIntent;
				mNotification.contentView.setTextViewText(R.id.name,
						programName);
				mNotification.contentView.setTextViewText(R.id.rate, "");
				// Finish clears the rate, shows the play icon and sets status to MEDIA_PAUSE, so a
				// later tap on the notification takes the resume branch of MEDIA_CLICK.
				status = MEDIA_PAUSE;
				if (Build.VERSION.SDK_INT >= 16) {
					mNotification.contentView.setTextViewCompoundDrawables(
							R.id.status, R.drawable.icon_play_small, 0, 0, 0);
				}
				mNotificationManager.notify(mNotificationId, mNotification);
				break;
			case 4:
				// arg1 is shown as KB/S beside a pause icon; onInfo passes 0 on buffering start.
				int progress = msg.arg1;
				mNotification.icon = R.drawable.ic_launcher;
				mNotification.contentIntent = mPendingIntent;
				mNotification.contentView.setTextViewText(R.id.name,
						programName);
				mNotification.contentView.setTextViewText(R.id.rate, progress
						+ "KB/S");
				if (Build.VERSION.SDK_INT >= 16) {
					mNotification.contentView.setTextViewCompoundDrawables(
							R.id.status, R.drawable.icon_pause_small, 0, 0, 0);
				}
				mNotificationManager.notify(mNotificationId, mNotification);
				break;
			}
		}

	};

	protected void sendNotificationStart() {
		// These helpers post to mHandler instead of touching the notification, so calls from
		// player callbacks and from the receiver all run on the handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	protected void sendNotificationStatus() {
		Message msg = mHandler.obtainMessage();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}

	protected void sendNotificationFinish() {
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		mHandler.sendMessage(msg);
	}

	protected void sendNotificationProgress(int prog) {
		Message msg = mHandler.obtainMessage();
		msg.what = 4;
		msg.arg1 = prog;
		mHandler.sendMessage(msg);
	}

	protected void sendBroadCastType(int type) {
		Intent intent = new Intent(ACTION_MEDIA_FRONT);
		intent.putExtra("type", type);
		intent.putExtra("mediaUrl", mediaUrl);
		sendBroadcast(intent);
	}

	/**
	 * Progress broadcasts add the percent, 0 to 100, and the duration already formatted as a
	 * string.
	 */
	protected void sendBroadCastProgress(int type, int progress,String time) {
		Intent intent = new Intent(ACTION_MEDIA_FRONT);
		intent.putExtra("type", type);
		intent.putExtra("percent", progress);
		intent.putExtra("duration", time);
		intent.putExtra("mediaUrl", mediaUrl);
		sendBroadcast(intent);
	}
	/**
	 * Polls without sleeping, yielding between checks, and does work at most once per activeCycle;
	 * it ends when setRunning(false) clears the volatile flag.
	 */
	private class HeartThread extends Thread {
		private volatile boolean running = true;
		@Override
		public void run() {
			while (running) {
				long time = System.currentTimeMillis();
				try {
					if (lastTime + MediaService.activeCycle < time) {
						// Progress is reported only while a URL is set, status is MEDIA_PLAY and
						// the player is actually playing.
						if (mediaUrl != null && !mediaUrl.equals("") && status == MEDIA_PLAY && mediaPlayer.isPlaying()) {
							String duration = CommonUtils.calculatTime((int)mediaPlayer.getDuration());
							//屏幕刷新
							int progress = (int)(mediaPlayer.getCurrentPosition()*100/(mediaPlayer.getDuration()+1));
							// Sends only when the percent has changed, except at 0 and 100, which
							// are sent again on every cycle.
							if (progress == 0 || progress == 100 || progress != curPercent) {
								curPercent = progress;								
								sendBroadCastProgress(MEDIA_STATUE_PROGRESS,progress, duration);
							} 
						}
						// lastTime advances whenever the interval elapses, even when nothing was
						// sent.
						lastTime = time;
					}
				} catch (ParseException e) {
				}
				Thread.yield();
			}
		}
		void setRunning(boolean b) {
			running = b;
		}
	}
}
