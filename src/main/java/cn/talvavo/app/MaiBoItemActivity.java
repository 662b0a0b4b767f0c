/*
 * Displays one audio program with its cover, title and reply list, plus a bottom bar for sending
 * text, image or voice replies and praise. onCreate reads the intent extras, registers a receiver,
 * builds the views and listeners, then starts InfoTask. InfoTask fetches the program and a page of
 * replies off the UI thread and hands them to setListView, which merges them into repliesList and
 * fills the header. Playback works through broadcasts: goToPlay sends MediaService.ACTION_MEDIA,
 * and mReceiver reacts to ACTION_MEDIA_FRONT for the same audioUrl. Voice replies are recorded
 * with Mp3Recorder while a Timer counts seconds, and each reply path ends in AddReplieTask, whose
 * success clears the input and refreshes the list.
 */
package cn.talvavo.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvavo.adapter.RepliesListAdapter;
import cn.talvavo.application.ApplicationController;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.MaiBoProgramInfo;
import cn.talvavo.dataclass.ReplieInfo;
import cn.talvavo.dataclass.RepliesList;
import cn.talvavo.fragment.LeftMenu;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.service.MediaService;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.ImageUtils;
import cn.talvavo.util.ScreenUtils;

import com.buihha.audiorecorder.Mp3Recorder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State here is shared between the UI thread and worker threads: InfoTask assigns
 * maiBoProgramInfo, DType and isFirst in doInBackground, and the recording timer task updates
 * count and flag.
 */
public class MaiBoItemActivity extends BaseActivity {

	LinearLayout layout;
	EditText edit_comment;
	TextView text_send, text_comment, text_praise, text_inputimg, text_inputsound,
			text_inputmsg, text_arrow;
	PullToRefreshListView listView;
	LinearLayout layout_sound;
	ListView actualListView;
	RepliesListAdapter repliesListAdapter;
	View headView, footView;
	ImageView img_head, img_sound;
	private static final int RequestCode_Photo = 0;
	Button btn_load, btn_play;
	TextView text_title, text_subtitle;
	ProgressBar progressBar, progressBar_loading;
	// 传入的参数
	String text = "麦播详情";
	String ID = "", ProgramType = "";
	MaiBoProgramInfo maiBoProgramInfo;
	/**
	 * InfoTask sends CurrentPage as the page number and ApiName.pageSize as the page size;
	 * goToRefresh resets CurrentPage to 1.
	 */
	int CurrentPage = 1, PageSize = 1;
	/**
	 * IsOpera and OperaID come from the intent and go to GetReturnData.getMaiBoProgramDetail
	 * together with ID, with IsOpera sent as its decimal string.
	 */
	int IsOpera = 0;
	String OperaID = "";
	RepliesList repliesList;
	/**
	 * Overwritten after each load from the static RepliesList.getPage(), not from the fetched
	 * instance.
	 */
	int TotalPage = 1;
	// 数据加载
	boolean isRefresh = false;// true:刷新 false:加载更多
	/**
	 * Stays true until the first InfoTask run that finds a program; that run sends an empty DType
	 * and an empty search date.
	 */
	boolean isFirst = true;
	String DType = "0";// 刷新1: 加载更多0: 最初--空字符串
	/**
	 * Hold the CreateDate of the first and last entries of repliesList after each setListView; a
	 * refresh searches from startTime and a load-more from endTime.
	 */
	String startTime = "", endTime = "";
	/**
	 * mSelectedImage holds the paths returned by the photo picker, and mSmallImage holds the
	 * thumbnails sent with a reply; both start null and are created on first access through the
	 * getters below.
	 */
	ArrayList<String> mSelectedImage;
	ArrayList<String> mSmallImage;
	/**
	 * Lazy creation means callers such as clearInputData never see null, even before any image was
	 * picked; onActivityResult may later replace the field with the picker's own list.
	 */
	public ArrayList<String> getSelectedImage() {
		if (mSelectedImage == null) {
			mSelectedImage = new ArrayList<String>();
		}
		return mSelectedImage;
	}

	public ArrayList<String> getSmallImage() {
		if (mSmallImage == null) {
			mSmallImage = new ArrayList<String>();
		}
		return mSmallImage;
	}

	// 音频地址
	String audioUrl = "";
	/**
	 * Voice length in whole seconds, set when the button is released or by the timer handler, and
	 * sent as a string with the reply; clearInputData resets it to 0.
	 */
	int duration = 0;
	// 其他
	String ParentName = "";
	/**
	 * Set by the bottom-bar mode methods and sent as a string by AddReplieTask.
	 */
	int RepliesType = 0;// 0:默认 1:文字/图片 2:语音
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maibo);

		// initData must run before setViews because setViews writes ParentName into the title bar;
		// setListener needs the views, and InfoTask comes last because its onPostExecute fills
		// those views.
		initData();
		initBaroadCast();
		setViews();
		setListener();
		new InfoTask().execute();
	}

	/**
	 * dealing with data...
	 */
	private void initData() {
		// getStringExtra returns null for an absent extra, so ParentName, ID, ProgramType and
		// OperaID may be null; IsOpera defaults to 0.
		ParentName = getIntent().getStringExtra("ParentName");
		ID = getIntent().getStringExtra("ID");
		ProgramType = getIntent().getStringExtra("ProgramType");
		IsOpera = getIntent().getIntExtra("IsOpera", 0);
		OperaID = getIntent().getStringExtra("OperaID");
		text = getIntent().getStringExtra("OperaName");
		initMediaRecorder();
	}

	private void initBaroadCast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(MediaService.ACTION_MEDIA_FRONT);
		// The receiver stays registered until onDestroy; broadcasts that arrive before InfoTask
		// has loaded the program are dropped by mReceiver's null checks.
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * 录音器设置
	 */
	private void initMediaRecorder() {
		// Configured for AAC audio in an ADTS container; voice replies are captured by Mp3Recorder
		// in start(), and onDestroy releases this recorder.
		myRecorder = new MediaRecorder();
		myRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}

	/**
	 * configure layout ...
	 */
	private void setViews() {
		layout = (LinearLayout) findViewById(R.id.layout);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_right.setBackgroundResource(R.drawable.icon_home);
		titlebar_name.setGravity(Gravity.CENTER);
		titlebar_name.setText(ParentName);

		// 麦播列表
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Header, footer and adapter are attached to this inner ListView; PULL_FROM_START allows
		// only pull-down refresh, while older replies load when the last item becomes visible.
		actualListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 头部（节目封面等信息）
		headView = LayoutInflater.from(MaiBoItemActivity.this).inflate(
				R.layout.head_maibo, null);
		// headView is only inflated here; addHeadView attaches it once program data has arrived.
		img_head = (ImageView) headView.findViewById(R.id.img_head);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressBar);
		// This bar stays hidden; loading during playback is shown with progressBar_loading, which
		// goToPlay and mReceiver toggle.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar_loading = (ProgressBar) headView
				.findViewById(R.id.progressBar_loading);
		btn_play = (Button) headView.findViewById(R.id.btn_play);
		text_title = (TextView) headView.findViewById(R.id.text_title);
		text_subtitle = (TextView) headView.findViewById(R.id.text_subtitle);
		text_comment = (TextView) headView.findViewById(R.id.text_comment);

		footView = LayoutInflater.from(MaiBoItemActivity.this).inflate(
				R.layout.foot_loadingview, null);
		// footView and btn_load are attached to the list only through addFootView, which adds the
		// footer at most once.
		btn_load = (Button) footView.findViewById(R.id.btn_load);

		// 底部输入栏
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		text_send = (TextView) findViewById(R.id.text_send);
		text_praise = (TextView) findViewById(R.id.text_praise);
		
		text_inputsound = (TextView) findViewById(R.id.text_inputsound);
		text_inputimg = (TextView) findViewById(R.id.text_inputimg);
		text_inputmsg = (TextView) findViewById(R.id.text_inputmsg);
		text_arrow = (TextView) findViewById(R.id.text_arrow);
		layout_sound = (LinearLayout) findViewById(R.id.layout_sound);
		img_sound = (ImageView) findViewById(R.id.img_sound);
		// 背景色
		CommonUtils.setBackgroundColor(layout,ApiName.curWeekColor);
	}

	/**
	 * setting event listener... 
	 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		img_head.setOnClickListener(onClickListener);
		btn_play.setOnClickListener(onClickListener);
		text_send.setOnClickListener(onClickListener);
		text_praise.setOnClickListener(onClickListener);
		btn_load.setOnClickListener(onClickListener);
		text_inputsound.setOnClickListener(onClickListener);
		text_inputimg.setOnClickListener(onClickListener);
		text_inputmsg.setOnClickListener(onClickListener);
		text_arrow.setOnClickListener(onClickListener);
		img_sound.setOnClickListener(onClickListener);
		edit_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus switches the bar to text-entry mode; losing focus leaves the bar
				// unchanged, and the touch listener below only clears focus.
				if (hasFocus) {
					 text_send.setVisibility(View.VISIBLE);
					 text_praise.setVisibility(View.GONE);
					text_inputsound.setVisibility(View.VISIBLE);
					text_inputimg.setVisibility(View.VISIBLE);
					text_inputmsg.setVisibility(View.GONE);
					text_arrow.setVisibility(View.GONE);
				} 
			} 
		});

		// One touch listener serves the list, the title bar and the voice button; any touch on
		// them clears the comment field's focus, and only img_sound runs the recording logic.
		listView.setOnTouchListener(onTouchListener);
		titlebar.setOnTouchListener(onTouchListener);
		img_sound.setOnTouchListener(onTouchListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull indicator is closed at once, before data arrives; InfoTask then shows
				// its loading dialog while it fetches.
				listView.onRefreshComplete();
				goToRefresh();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// With isRefresh false and isFirst already false, this InfoTask asks for entries
				// older than endTime.
				goToLoadingData();
			}
		});
	}

	/**
	 * 按键事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// img_sound also has this listener but matches no case, so its clicks fall to default;
			// recording is handled in onTouch instead.
			switch (v.getId()) {
			case  R.id.titlebar_back:
				finish();
				break;
			case  R.id.titlebar_right:
				goToBackHome();
				break;
			case  R.id.img_head:
				goToImgOutUrl();
				break;
			case  R.id.btn_play:
				goToPlay();
				break;
			case  R.id.text_send:
				goToSendComment();
				break;
			case  R.id.text_praise:
				goToSendPraise();
				break;
			case  R.id.text_inputsound:
				goToInputSound();
				break;
			case  R.id.text_inputimg:
				goToInputImg();
				break;
			case  R.id.text_inputmsg:
				goToInputMsg();
				break;
			case  R.id.text_arrow:
				goToClickArrow();
				break;
			case  R.id.btn_load:
				goToLoadingData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 触摸事件
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (v.getId() == R.id.img_sound) {// 是否是语音事件
				//ACTION_DOWN:手指触摸屏幕  ACTION_UP:手指不再触摸屏幕
		        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN && flag == 1) {
		             // Recording starts only on a press while flag is 1, and flag is 2 while
		             // recording; after the timer sets flag to 3, presses are ignored until
		             // clearInputData sets it back to 1.
		             if(!Environment.getExternalStorageDirectory().exists()){// SD卡不存在
		            	 CustomToast.show("没有内存卡！");
		            	 return false;
		             }
		             // Resetting count makes the timer's limit count from this press.
		             count = 0;
					img_sound.setBackgroundResource(R.drawable.icon_speak_sel);// 切换为按下状态图标
					startVoiceT = System.currentTimeMillis();
					// 通过时间戳来设置当前音频的名字
					voiceName = startVoiceT + ".mp3";
					// Each press writes a new file under ApiName.CACHE_SAVE_VOICE_PATH, named
					// after the press time; AddReplieTask rebuilds the same path from voiceName.
					start(ApiName.CACHE_SAVE_VOICE_PATH + voiceName);
					flag = 2;// 录音中
				} else if (event.getAction() == android.view.MotionEvent.ACTION_UP && flag == 2) {// 手指不再触摸屏幕
					// Stops further counting ticks so the limit can't be reached after the finger
					// is lifted.
					if(timer != null){
						timer.cancel();
						}// 取消录音计时
 					// The release point is in img_sound's own coordinates: x must lie strictly
 					// between 0 and its width and y between 0 and its height, otherwise the take
 					// is discarded.
 					if (event.getY() > 0 && event.getY() < img_sound.getHeight()
							&& event.getX() > 0 && event.getX() < img_sound.getWidth()) {
						img_sound.setBackgroundResource(R.drawable.icon_speak_nor);
						endVoiceT = System.currentTimeMillis();
						flag = 1;// 表示可以继续按事件了
						// Integer division gives whole seconds: a press from 10000 to 10800 ms
						// gives 0 and is rejected, while 10000 to 12500 ms gives 2.
						int time = (int) ((endVoiceT - startVoiceT) / 1000l);
						if (time < 1) {
							CustomToast.show("语音时间太短！");
							img_sound.setBackgroundResource(R.drawable.icon_speak_nor);
							stop();
							flag = 1;
							voiceName = "";
							startVoiceT = 0l;
							endVoiceT = 0l;
							return false;
						}
						// Recording is stopped before AddReplieTask reads the file, so the file is
						// finished when it is sent.
						stop();
						duration = time;
						img_sound.setBackgroundResource(R.drawable.icon_speak_nor);
					    new AddReplieTask().execute(); 
					} else {// 手指移出按钮范围时放弃本次录音
						img_sound.setBackgroundResource(R.drawable.icon_speak_nor);// 设置正常情况下的图标
						flag = 1;
						stop();// 停止录音
						// The discarded file is the one recorded under the voice cache folder.
						File file = new File(ApiName.CACHE_SAVE_VOICE_PATH
								+ voiceName);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
			// The listener returns false, so the view's own touch handling still runs; img_sound
			// is clickable through its click listener, so it still receives the ACTION_UP after
			// its ACTION_DOWN.
			if(v.getId() != R.id.edit_comment){
				edit_comment.clearFocus();
			}
			return false;
		}
	};

	/**
	 * 广播事件 ACTION_MEDIA_FRONT
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored until a program with a non-empty image is loaded, because the
			// play and progress cases build the cover URL from that image.
			if (maiBoProgramInfo == null
					|| maiBoProgramInfo.getMaiBoProgramDetail() == null
					|| maiBoProgramInfo.getMaiBoProgramDetail().getProgramImage() == null
					|| maiBoProgramInfo.getMaiBoProgramDetail().getProgramImage()
							.equals("")) {
				return;
			}
			String action = intent.getAction();
			int width = ScreenUtils.getInstance().getWidth();
			// The cover is drawn at 5:3 of the screen width, e.g. 1080 px wide gives 1080*3/5 =
			// 648 px high, matching addHeadView and goToPlay.
			int height = width * 3 / 5;
			if (action.equals(MediaService.ACTION_MEDIA_FRONT)) {
				int type = intent.getIntExtra("type", 0);
				String mediaUrl = intent.getStringExtra("mediaUrl");
				// Reports with no URL, or for a different stream, are dropped so that other
				// playback doesn't change this header.
				if (mediaUrl == null || mediaUrl.equals("")
						|| !mediaUrl.equals(audioUrl)) {
					return;// 非当前专辑
				}
				String imgUrl = "";
				// A cache report shows the loading image, a play or progress report restores the
				// program cover. Only a progress report brings back the play button hidden by goToPlay.
				switch (type) {
				case MediaService.MEDIA_STATUE_CACHE:
					imgUrl = ApiName.defaultMediaLoadingUrl;
					Picasso.with(MaiBoItemActivity.this).load(Uri.parse(imgUrl))
							.resize(width, height).centerCrop()
							.into(img_head);
					break;
				case MediaService.MEDIA_STATUE_PLAY:
					imgUrl = ApiName.urlImageSource
							+ maiBoProgramInfo.getMaiBoProgramDetail()
									.getProgramImage();
					Picasso.with(MaiBoItemActivity.this).load(Uri.parse(imgUrl))
							.resize(width, height).centerCrop()
							.into(img_head);
					break;
				case MediaService.MEDIA_STATUE_PROGRESS:
					imgUrl = ApiName.urlImageSource
							+ maiBoProgramInfo.getMaiBoProgramDetail()
									.getProgramImage();
					Picasso.with(MaiBoItemActivity.this).load(Uri.parse(imgUrl))
							.resize(width, height).centerCrop()
							.into(img_head);
					// isShown is false while goToPlay has hidden the button, so the first progress
					// report swaps the spinner back for the button.
					if (!btn_play.isShown()) {
						btn_play.setVisibility(View.VISIBLE);
						progressBar_loading.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering pairs with initBaroadCast; stop ends a recording in progress and does
		// nothing when none is running, and the MediaRecorder is released last.
		unregisterReceiver(mReceiver);

		if (timer != null) {
			timer.cancel();
		}
		stop();
		myRecorder.release();
	}

	// =============================================================================================
	// 4> 具体事件
	// =============================================================================================
	/**
	 * 输入栏--返回
	 */
	protected void goToInputMsg() {
		// Text mode: hides the voice panel and shows send, voice and image buttons, with replies
		// typed as 1.
		RepliesType = 1;
		layout_sound.setVisibility(View.GONE);
		 text_send.setVisibility(View.VISIBLE);
		 text_praise.setVisibility(View.GONE);
		text_inputsound.setVisibility(View.VISIBLE);
		text_inputimg.setVisibility(View.VISIBLE);
		 text_inputmsg.setVisibility(View.GONE);
		text_arrow.setVisibility(View.GONE);
		edit_comment.setVisibility(View.VISIBLE);

		// 弹出软键盘
		InputMethodManager imm = (InputMethodManager) edit_comment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so the keyboard opens only if it was closed.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 输入栏--语音
	 */
	protected void goToInputSound() {
		// Voice mode hides the text field and shows layout_sound with the hold-to-record
		// img_sound, then closes the keyboard.
		RepliesType = 2;
		layout_sound.setVisibility(View.VISIBLE);
		 text_send.setVisibility(View.GONE);
		 text_praise.setVisibility(View.GONE);
		text_inputsound.setVisibility(View.VISIBLE);
		text_inputimg.setVisibility(View.VISIBLE);
		text_inputmsg.setVisibility(View.VISIBLE);
		text_arrow.setVisibility(View.VISIBLE);
		edit_comment.setVisibility(View.GONE);

		// 以下做收回键盘的效果
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
	}

	/**
	 * 输入栏--箭头
	 */
	protected void goToClickArrow() {
		// Returns to the collapsed bar with only the comment field and praise button;
		// AddReplieTask's success path uses it to reset the bar.
		RepliesType = 0;
		layout_sound.setVisibility(View.GONE);
		 text_send.setVisibility(View.GONE);
		 text_praise.setVisibility(View.VISIBLE);
		text_inputsound.setVisibility(View.GONE);
		text_inputimg.setVisibility(View.GONE);
		 text_inputmsg.setVisibility(View.GONE);
		text_arrow.setVisibility(View.GONE);
		edit_comment.setVisibility(View.VISIBLE);

		// 以下做收回键盘的效果
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
	}

	/**
	 * 输入栏--图片
	 */
	protected void goToInputImg() {
		// Collapses the bar, then moves focus off the comment field so onFocusChange doesn't
		// reopen text mode, and opens the picker; the result returns to onActivityResult under
		// RequestCode_Photo.
		RepliesType = 1;
		layout_sound.setVisibility(View.GONE);
		 text_send.setVisibility(View.GONE);
		 text_praise.setVisibility(View.VISIBLE);
		text_inputsound.setVisibility(View.GONE);
		text_inputimg.setVisibility(View.GONE);
		 text_inputmsg.setVisibility(View.GONE);
		text_arrow.setVisibility(View.GONE);
		edit_comment.setVisibility(View.VISIBLE);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);

		// 做取消EditText焦点的效果
		edit_comment.clearFocus();
		text_inputimg.requestFocus();
		text_inputimg.requestFocusFromTouch();
		Intent intent = new Intent(this, SelectPhotoActvity.class);
		startActivityForResult(intent, RequestCode_Photo);
	}

	/**
	 * 用于清除录音，输入数据等
	 */
	protected void clearInputData() {
		// Resets all reply input after a successful send; setting flag to 1 re-enables recording
		// even after the timer left it at 3.
		edit_comment.setText("");
		getSelectedImage().clear();
		getSmallImage().clear();
		voiceName = "";
		startVoiceT = 0l;
		endVoiceT = 0l;
		duration = 0;
		count = 0;
		flag = 1;
	}

	/**
	 * 压缩图片
	 */
	private void goToCompressImg() {
		// lDialog is shared with the three AsyncTasks, which each create it on first use.
		if (lDialog == null) {
			lDialog = new LoadingDialog(this);
		}
		lDialog.show();
		// A thumbnail is made for each selected path, bounded by the screen size, and only the
		// thumbnails in mSmallImage are uploaded. The loop runs off the UI thread while the dialog
		// shows; the dialog is dismissed and the reply sent once it is done.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (getSelectedImage().size() != 0) {
					getSmallImage().clear();
					for (String filrPath : getSelectedImage()) {
						int width = ScreenUtils.getInstance().getWidth();
						int height = ScreenUtils.getInstance().getHeight();
						// 裁剪压缩图片大小
						String samllImgPath = ImageUtils.getImageThumbnail(filrPath,
								width, height);
						getSmallImage().add(samllImgPath);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				lDialog.dismiss();

				// 发送评论
				new AddReplieTask().execute();
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result with an "imgList" extra replaces mSelectedImage and
		// starts compression, which ends by sending the reply; a cancel changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode_Photo:
				if (data != null && data.getStringArrayListExtra("imgList") != null) {
					mSelectedImage = data.getStringArrayListExtra("imgList");
					goToCompressImg();
				}
				break;
			default:
				break;
			}
		}
	}

	protected void  goToPlay(){
		// Taps within 1000 ms of the last accepted tap are ignored, e.g. taps at 5000 and 5600 ms
		// run only the first; lastTime moves only on accepted taps.
		if(System.currentTimeMillis() - lastTime < 1000L ){
			return;
		}
		lastTime = System.currentTimeMillis();
		if(maiBoProgramInfo == null
				|| maiBoProgramInfo.getMaiBoProgramDetail() == null){
			CustomToast.show("节目数据未获取到，无法播放！");
			return;
		}
		// audioUrl stays empty until setListView has read the program's audio address.
		if (audioUrl.equals("")) {
			CustomToast.show("播放地址不存在!");
			return;
		}
		// If the URL matches but the status is none of play, pause or clear, type stays 0 and that
		// 0 is still broadcast.
		int type = 0;
		// For the same URL, a playing stream is paused and shows the play icon, while a cleared or
		// paused one is played and shows the loading spinner.
		if (audioUrl.equals(MediaService.mediaUrl)) {// 同一个专辑
			if (MediaService.status == MediaService.MEDIA_PLAY) {// 暂停
				 type = MediaService.MEDIA_PAUSE;
				 btn_play.setBackgroundResource(R.drawable.icon_play);
			} else if (MediaService.status == MediaService.MEDIA_PAUSE || MediaService.status == MediaService.MEDIA_CLEAR) { // 播放
				type = MediaService.MEDIA_PLAY;
				 btn_play.setBackgroundResource(R.drawable.icon_pause);
				 btn_play.setVisibility(View.GONE);
				 progressBar_loading.setVisibility(View.VISIBLE);
				 String imgUrl = ApiName.defaultMediaLoadingUrl;
					int width = ScreenUtils.getInstance().getWidth();
					int height = width * 3 / 5;
					Picasso.with(this).load(Uri.parse(imgUrl)).resize(width, height).centerCrop().into(img_head);
			}
		} else {// 其他音频
			type = MediaService.MEDIA_PLAY;
			 btn_play.setBackgroundResource(R.drawable.icon_pause);
			 btn_play.setVisibility(View.GONE);
			 progressBar_loading.setVisibility(View.VISIBLE);// 设置loading的那个进度框显示
			 String imgUrl = ApiName.defaultMediaLoadingUrl;
				int width = ScreenUtils.getInstance().getWidth();
				int height = width * 3 / 5;
				Picasso.with(this).load(Uri.parse(imgUrl)).resize(width, height).centerCrop().into(img_head);
		}
		// 发广播
		Intent intent = new Intent(MediaService.ACTION_MEDIA);
		intent.putExtra("type", type);
		intent.putExtra("mediaUrl", audioUrl);
		intent.putExtra("programName", maiBoProgramInfo.getMaiBoProgramDetail().getProgramName());
		sendBroadcast(intent);
	}
	
	long lastTime = 0;// 上一次点击播放的时间
	/**
	 * 回主界面
	 */
	protected void goToBackHome() {
		// Besides calling exitActivity, resets the static MainActivity.text and
		// LeftMenu.selectPosition and opens MainActivity's sliding menu.
		ApplicationController.getInstance().exitActivity();
		MainActivity.text = "推荐";
		LeftMenu.selectPosition = -1;
		MainActivity.sm.showMenu(true);
	}
	
	/**
	 * 发送评论
	 */
	protected void goToSendComment() {
		edit_comment.clearFocus();// 取消焦点
		// Users who aren't logged in are sent to LogActivity instead; a comment that is blank
		// after trimming only shows a toast.
		if (!LocalData.getInstance().getUserInfo().isLogin()) {
			goToLogin();
			} else {
			if (edit_comment.getText().toString().trim().length() == 0) {
				CustomToast.show("请输入评论内容!");
				} else {
				// 发送评论
				 new AddReplieTask().execute();
			}
		}
	}
	
	/**
	 * 跳外链//通过外链去访问网页
	 */
	protected void goToImgOutUrl() {
		// Does nothing without loaded program detail or a non-empty outUrl; otherwise the address
		// opens in WebViewActivity.
		if(maiBoProgramInfo == null || maiBoProgramInfo.getStatus() == DataResult.RESULT_FAIL
				|| maiBoProgramInfo.getMaiBoProgramDetail() == null 
				|| maiBoProgramInfo.getMaiBoProgramDetail().getOutUrl() == null
				|| maiBoProgramInfo.getMaiBoProgramDetail().getOutUrl().equals("")){
			return;
		}
		Intent intent = new Intent(this,WebViewActivity.class);
		intent.putExtra("url", maiBoProgramInfo.getMaiBoProgramDetail().getOutUrl());
		startActivity(intent);
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LogActivity.class);
		startActivity(intent);
	}

	/**
	 * 发送点赞
	 */
	protected void goToSendPraise() {
		// Praise needs a logged-in user; AddPraiseTask refreshes on success so the header count
		// updates.
		if (!LocalData.getInstance().getUserInfo().isLogin()) {
			goToLogin();
		} else {
			new AddPraiseTask().execute();
		}
	}

	// =============================================================================================
	// 2> 通用
	// =============================================================================================
	/**
	 * 刷新
	 */
	public void goToRefresh() {
		// isRefresh makes InfoTask send DType "1" with startTime and makes setListView insert at
		// the top and scroll there.
		CurrentPage = 1;
		isRefresh = true;
		new InfoTask().execute();
	}

	/**
	 * 加载
	 */
	protected void goToLoadingData() {
		// Runs without changing CurrentPage or isRefresh, so after the first load it asks for
		// entries older than endTime.
		new InfoTask().execute();
	}

	// =============================================================================================
	// 3> 界面设置
	// =============================================================================================
	/**
	 * 添加头部
	 */
	public void addHeadView() {
		// Fills the header only for a program whose status isn't RESULT_FAIL; counts get a
		// trailing space before display.
		if (maiBoProgramInfo != null && maiBoProgramInfo.getStatus() != DataResult.RESULT_FAIL
				&& maiBoProgramInfo.getMaiBoProgramDetail() != null) {
			text_title.setText(maiBoProgramInfo.getMaiBoProgramDetail()
					.getProgramName());
			String imgUrl = ApiName.urlImageSource
					+ maiBoProgramInfo.getMaiBoProgramDetail().getProgramImage();
			int width = ScreenUtils.getInstance().getWidth();
			int height = width * 3 / 5;
			Picasso.with(this)
					.load(Uri.parse(imgUrl))
					.placeholder(R.drawable.img_index_none)
					.error(R.drawable.img_index_none).resize(width, height)
					.centerCrop().into(img_head);
			if (maiBoProgramInfo.getConverstation() != null
					&& maiBoProgramInfo.getConverstation().getTopic() != null) {
				text_subtitle.setText(maiBoProgramInfo.getConverstation().getTopic());
			}
			text_comment.setText(maiBoProgramInfo.getMaiBoProgramDetail().getRepliesCount() + " ");
			text_praise.setText(maiBoProgramInfo.getMaiBoProgramDetail().getPraiseCount() + " ");
			// headView is added only when the list reports exactly one header view, so a later
			// call, which sees two, doesn't add it again.
			if (actualListView.getHeaderViewsCount() == 1) {
				actualListView.addHeaderView(headView);
			}
		}
	}

	/**
	 * 添加尾部
	 */
	public void addFootView() {
		// Adds footView only when the list has no footer yet.
		if (actualListView.getFooterViewsCount() == 0) {
			actualListView.addFooterView(footView);
		}
	}

	/**
	 * 评论列表和基本信息设置
	 * 
	 * @param result
	 */
	public void setListView(RepliesList result) {
		// && binds tighter than ||, so this reads: no list yet, or an empty list, or only the
		// placeholder item whose ID is "-100". In those cases the incoming result replaces the list outright instead
		// of being merged.
		if (repliesList == null || repliesList.getReplieInfos().size() == 0
				|| repliesList.getReplieInfos().size() == 1
				&& repliesList.getReplieInfos().get(0).getID().equals("-100")) {
			if (result == null) {// 获取不到数据
				result = new RepliesList();
			}
			if (result.getReplieInfos().size() == 0) {// 后台返回为"[]"
				ReplieInfo replieInfo = new ReplieInfo();
				// 无数据时的占位项
				replieInfo.setID("-100");
				result.getReplieInfos().add(replieInfo);
			}
			repliesList = result;
			repliesListAdapter = null;// 新列表要新的适配器
		} else {// 有数据
			// On refresh each item is inserted at index 0 in turn, so new items a, b, c end up as
			// c, b, a ahead of the old ones; on load-more they are appended in order.
			for (int i = 0; i < result.getReplieInfos().size(); i++) {
				if (isRefresh) {// 新数据放到列表之前
					repliesList.getReplieInfos().add(0, result.getReplieInfos().get(i));
				} else {// 新数据放在列表后
					repliesList.getReplieInfos().add(result.getReplieInfos().get(i));
				}
			}
		}
		addHeadView();// 添加头部
		if (repliesListAdapter == null) {
			repliesListAdapter = new RepliesListAdapter(MaiBoItemActivity.this,
					repliesList);
			actualListView.setAdapter(repliesListAdapter);
		} else {
			repliesListAdapter.notifyDataSetChanged();
		}
		// 重新设置Page
		TotalPage = RepliesList.getPage().getTotal_page();
		// 如果是刷新，则需要scrollTop；加载更多不需要操作
		if (isRefresh) {
			// Scrolls to the first row with no offset after a refresh.
			actualListView.setSelectionFromTop(0, 0);
		}
		// 重新设置startTime和endTime
		if (repliesList != null && repliesList.getReplieInfos().size() != 0) {
			startTime = repliesList.getReplieInfos().get(0).getCreateDate();
			int count = repliesList.getReplieInfos().size();
			endTime = repliesList.getReplieInfos().get(count - 1).getCreateDate();
		}
		// Cleared here so that later loads count as load-more unless goToRefresh sets it again.
		isRefresh = false;
		//当前音频是否在播放
		if (maiBoProgramInfo != null && maiBoProgramInfo.getStatus() != DataResult.RESULT_FAIL
				&& maiBoProgramInfo.getMaiBoProgramDetail() != null
				&& maiBoProgramInfo.getMaiBoProgramDetail().getAudioUrl() != null) {
			audioUrl = maiBoProgramInfo.getMaiBoProgramDetail().getAudioUrl();
			// Addresses without "rtmp" are treated as relative and prefixed with
			// ApiName.urlAudioSource, e.g. "a/b.mp3" becomes urlAudioSource + "a/b.mp3".
			if (!audioUrl.contains("rtmp")) {
				audioUrl = ApiName.urlAudioSource + audioUrl;
			}
			// The button icon follows MediaService's static state only when it holds this same
			// URL; otherwise it shows play.
			if (audioUrl.equals(MediaService.mediaUrl)) {//同一个专辑
				if (MediaService.status == MediaService.MEDIA_CLEAR) {//初始状态
					btn_play.setBackgroundResource(R.drawable.icon_play);
				} else if (MediaService.status == MediaService.MEDIA_PLAY) {//播放状态
					btn_play.setBackgroundResource(R.drawable.icon_pause);
				} else if (MediaService.status == MediaService.MEDIA_PAUSE) {//暂停状态
					btn_play.setBackgroundResource(R.drawable.icon_play);
				}	

			} else {//否
				btn_play.setBackgroundResource(R.drawable.icon_play);
			}
		}
	}
	
	
	// =============================================================================================
	// 1> 异步线程
	// =============================================================================================
	/**
	 * 麦播详情---加载数据
	 */
	class InfoTask extends AsyncTask<Void, Void, RepliesList> {

		@Override
		protected RepliesList doInBackground(Void... params) {
			RepliesList repliesList = null;
			// 麦播详情
			maiBoProgramInfo = GetReturnData.getMaiBoProgramDetail(ID,
					String.valueOf(IsOpera), OperaID);
			// Without a program ID the reply list isn't requested and null is returned to
			// onPostExecute.
			if (maiBoProgramInfo == null
					|| maiBoProgramInfo.getMaiBoProgramDetail().getID() == null
					|| maiBoProgramInfo.getMaiBoProgramDetail().getID().equals("")) {
				return repliesList;
			}
			String id = maiBoProgramInfo.getMaiBoProgramDetail().getID();
			// 评论列表
			String SearchDate = "";
			// Chooses the query: refresh sends DType "1" from startTime, the first load sends both
			// empty once, and later loads send DType "0" from endTime.
			if (isRefresh) {// 刷新
				DType = "1";
				SearchDate = startTime;
			} else if (isFirst) {// 初始
				isFirst = false;
				DType = "";
				SearchDate = "";
			} else {// 加载更多
				DType = "0";
				SearchDate = endTime;
			}
			if (SearchDate == null) {
				SearchDate = "";
			}
			repliesList = GetReturnData.getReplieList(
					String.valueOf(CurrentPage),
					String.valueOf(ApiName.pageSize), id, ProgramType, DType,
					SearchDate);
			return repliesList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (lDialog == null) {
				lDialog = new LoadingDialog(MaiBoItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(RepliesList result) {
			lDialog.dismiss();

			// setListView runs only when CommonUtils.disposeDataException(result) returns false.
			if (!CommonUtils.disposeDataException(result)) {
				setListView(result);
			}
		}
	}

	/**
	 * 点赞
	 */
	class AddPraiseTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Void... params) {
			String UID = LocalData.getInstance().getUserInfo()
					.getUid();
			// Reads the program ID loaded by InfoTask, so praise is meant to follow a successful
			// load.
			String id = maiBoProgramInfo.getMaiBoProgramDetail().getID();
			return GetReturnData.AddPraise(id, ProgramType, UID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (lDialog == null) {
				lDialog = new LoadingDialog(MaiBoItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();

			if (!CommonUtils.disposeDataException(result)) {
				String msg = result.getMessage();
				CustomToast.show(msg);
				// Refreshing on success reloads the program, so the praise count in the header
				// updates.
				if (result.getStatus() == DataResult.RESULT_OK) {
					goToRefresh();
				}
			}
		}
	}

	/**
	 * 添加评论
	 */
	class AddReplieTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Void... params) {
			String UID = LocalData.getInstance().getUserInfo().getUid();
			// Reads the comment field from the worker thread; for voice and image replies the
			// field may be empty.
			String Replies = edit_comment.getText().toString().trim();
			String id = maiBoProgramInfo.getMaiBoProgramDetail().getID();
			String audioPath = "";
			// A voice file is attached only while voiceName is non-empty; clearInputData empties
			// it after a successful send.
			if (voiceName != null && !voiceName.equals("")) {
				audioPath = ApiName.CACHE_SAVE_VOICE_PATH + voiceName;
			}
			// Sends the thumbnail list, empty unless images were compressed, plus RepliesType and
			// duration as strings.
			return GetReturnData.NewAddReplie(id, ProgramType,
					Replies, String.valueOf(RepliesType), UID, "",
					getSmallImage(), audioPath, duration + "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (lDialog == null) {
				lDialog = new LoadingDialog(MaiBoItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();

			if (!CommonUtils.disposeDataException(result)) {
				String msg = result.getMessage();
				CustomToast.show(msg);
				if (result.getStatus() == DataResult.RESULT_OK) {
					// On success the bar collapses, all input is cleared, and the list reloads to
					// show the new reply.
					edit_comment.setText("");
					goToClickArrow();
					clearInputData();
					goToRefresh();
				}
			}
		}
	}



	// 录音################################################################################### 
	private TimerTask task; 
	/**
	 * Created per recording in start and cancelled on release, on reaching the limit, or in
	 * onDestroy.
	 */
	private Timer timer;// 录音计时
	private long startVoiceT, endVoiceT;// 开始录音时间，结束录音时间（使用时间戳）
	private String voiceName;// 录音的名字
	Mp3Recorder recorder;
	/**
	 * One-second ticks counted by the timer task since the press; it reaches countMax after about
	 * 15 seconds because the first tick runs at once.
	 */
	private int  count = 0;
	private int flag = 1;// 1:可以按下录音 2:录音中
	/**
	 * Also used as the message code, so the handler's case label and the posted message share this
	 * value.
	 */
	protected final int countMax = 16;// 录音计数上限
	private MediaRecorder myRecorder;
	// 录音计时结束时的处理
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// At the limit the recording is stopped and sent as if released; flag stays 3 until
			// clearInputData resets it.
			case countMax:
				count = 0;
				endVoiceT = System.currentTimeMillis();
				duration = (int) ((endVoiceT - startVoiceT) / 1000l);
				stop();
				new AddReplieTask().execute();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void start(String name) {
			// A new Mp3Recorder is made for each recording because stop sets recorder to null.
			if (recorder == null) {
				recorder = new Mp3Recorder();
			}
			
			// 设置音频录制的文件路径
			try {
				// If setting the path or starting fails, the stack trace is printed and the timer
				// still starts.
				recorder.setMp3Path(name);
				recorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The task runs first at once and then every 1000 ms, counting each run. When count
			// reaches countMax it sets flag to 3, posts countMax and cancels its timer.
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					count++;
					if (count >= countMax) {
						flag = 3;
						timeHandler.sendEmptyMessage(countMax);
						timer.cancel();
					}
				}
			};
			timer.schedule(task, 0, 1000);
	}

	/**
	 * Sets recorder to null even if stopping throws, so the next start builds a new recorder; with
	 * no recording running it only clears the field.
	 */
	private void stop() {
		try {
			if (recorder != null) {
				recorder.stopRecording();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		recorder = null;
	}
	// 录音################################################################################### 
	
}
