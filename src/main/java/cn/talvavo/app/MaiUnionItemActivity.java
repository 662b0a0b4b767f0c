/*
 * Shows one program's details, its audio controls and its comment list, taking the program ID,
 * type and name from the launching intent. onCreate wires the views and listeners, then InfoTask
 * fetches the program detail and a batch of replies in the background, and setListView merges them
 * into the adapter-backed list and sets audioUrl. Playback is driven by broadcasts to
 * MediaService, and the status it sends back arrives through mReceiver. Flings on the head image
 * send seek requests. Replies are posted by AddReplieTask as text, compressed images or a
 * held-to-record MP3, and the list is refreshed after a success. Praise, collection and sign-up
 * each run their own task, and sharing goes through the share SDK.
 */
package cn.talvavo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talvavo.adapter.RepliesListAdapter;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.ProgramDetail;
import cn.talvavo.dataclass.ReplieInfo;
import cn.talvavo.dataclass.RepliesList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.service.MediaService;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.DateUtils;
import cn.talvavo.util.ImageUtils;
import cn.talvavo.util.ScreenUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.buihha.audiorecorder.Mp3Recorder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseActivity, from which it inherits the titlebar fields and lDialog used below without
 * being declared here.
 */
public class MaiUnionItemActivity extends BaseActivity{
	
	//titlebar
	LinearLayout layout;
	
	PullToRefreshListView listView;
	ListView actualListView;
	View headView;
	
	//head
	TextView text_title;
	TextView text_subtitle;
	ImageView img_head;
	TextView text_time;
	ProgressBar progressBar;
	ProgressBar progressBar_loading;
	Button btn_play;
	TextView text_content;
	TextView text_comment;
	TextView text_from;
	TextView text_date;
	
	View footView;
	Button btn_load;
	
	LinearLayout layout_signup;
	Button btn_signup;
	Button btn_invite;
	
	//input
	EditText edit_comment;
	TextView text_send;
	TextView text_praise;
	TextView text_inputsound;
	TextView text_inputimg;
	TextView text_inputmsg;
	TextView text_arrow;
	LinearLayout layout_sound;
	ImageView img_sound;
	
	//share
	TextView share_collection;
	TextView share_wechat;
	TextView share_wechatmoments;
	TextView share_qq;
	TextView share_sina;
	
	PopupWindow pw_share;
	
	/**
	 * The default title is overwritten in initData by the "ProgramName" extra, and that extra
	 * becomes the titlebar text in setViews.
	 */
	String text = "麦盟详情";
	
	/** 微信好友 */
	public final static int TYPE_WECHAT = -2;
	/** 微信朋友圈 */
	public final static int TYPE_WECHATMOMENTS = -3;
	/** QQ */
	public final static int TYPE_QQ = -4;
	/** 新浪微博 */
	public final static int TYPE_SINA = -5;
	/** 收藏 */
	public final static int TYPE_COLLECTION = -1;
	
	/**
	 * Both come from the intent and are sent with every request this screen makes. A ProgramType
	 * of "3" also shows the sign-up buttons.
	 */
	String ID = "";
	String ProgramType = "";
	
	/**
	 * Sent as the page number of each reply request. Only goToRefresh writes it, setting it back
	 * to 1, so later batches are chosen by DType and SearchDate rather than by page.
	 */
	int CurrentPage = 1;
	int PageSize = 1;
	int TotalPage = 1;
	/**
	 * Set by goToRefresh. InfoTask reads it to request newer replies, and setListView reads it to
	 * prepend and scroll to the top. setListView clears it at the end of every load.
	 */
	boolean isRefresh = false;
	
	/**
	 * Holds the replies on screen. When the server returns none, it holds a single placeholder
	 * whose ID is "-100", and goToLoadingData and setListView both test for that placeholder.
	 */
	RepliesList repliesList;
	RepliesListAdapter repliesListAdapter;//list适配器
	
	/**
	 * Reassigned on the background thread at every InfoTask run and read on the UI thread
	 * afterwards. It stays null until the first load returns.
	 */
	ProgramDetail programDetail;
	/**
	 * Empty until setListView builds the full address. It is compared with MediaService.mediaUrl
	 * and with broadcast extras to tell whether this program is the one playing.
	 */
	String audioUrl = "";
	
	//图片选择
	private static final int RequestCode_Photo = 0;  //相册
	/**
	 * Image paths returned by the photo picker, and the thumbnails built from them for upload.
	 * Both are created lazily by their getters.
	 */
	ArrayList<String> mSelectedImage;
	ArrayList<String> mSmallImage;
	
	//语音录制
	Mp3Recorder recorder;
	/**
	 * Length of the recorded voice reply in whole seconds, sent as a string with the reply and
	 * zeroed after each list load.
	 */
	int duration = 0;
	
	/**
	 * Renders a program's creation date to the minute in the head view.
	 */
	SimpleDateFormat formatter;
	/**
	 * Makes the first InfoTask send an empty DType and SearchDate. It is flipped to false inside
	 * doInBackground.
	 */
	boolean isFirst = true;//是就是第一次加载
	/**
	 * Only InfoTask.doInBackground assigns it, and the first load sends an empty string instead of
	 * either value.
	 */
	String DType = "0";// 加载更多 DType =0; SearchDate= list中末条评论添加时间 顶部加载DType =1;SearchDate= list中顶部条评论添加时间
	/**
	 * The creation dates of the first and last replies shown, recorded by setListView and used as
	 * SearchDate for the refresh and load-more requests.
	 */
	String startTime = "";
	String endTime = "";
	
	/**
	 * 0 when the input bar is collapsed, 1 for text or image, 2 for voice. It is sent as a string
	 * with each reply, so a recording made after goToInputSound goes out with "2".
	 */
	int RepliesType = 0;
	
	public MaiUnionItemActivity(){
		super();
		
		// Built once per activity, with a pattern that drops seconds.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	}
	
	/**
	 * The order matters. initData must fill ProgramType and text before setViews reads them, and
	 * the views must exist before setListener attaches to them. The receiver is registered before
	 * the first InfoTask so that no playback status is missed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_maiunionitem);
		
		//初始化ShareSDK
		ShareSDK.initSDK(this);
		initData();
		initBaroadCast();
		setViews();
		setListener();
		
		new InfoTask().execute();
		
	}
	
	private void initData(){
		// ProgramType has to be present in the intent, because setViews calls trim on it.
		ID = this.getIntent().getStringExtra("ID");
		ProgramType = this.getIntent().getStringExtra("ProgramType");
		text = this.getIntent().getStringExtra("ProgramName");
		initMediaRecorder();
	}
	
	private void initMediaRecorder(){
		// Source, output format and encoder are set in the order MediaRecorder requires. The
		// source comes before the format, and the encoder after it.
		myRecorder = new MediaRecorder();
		myRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}
	
	
	/**
	 * Registered in initBaroadCast and unregistered in onDestroy. It keeps the head view's
	 * progress bar, time text and play button in step with MediaService.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts for this program's audioUrl are handled. A finish resets the progress
			// bar and icon. A progress report updates progress and time and restores the play
			// button hidden by goToPlay.
			if (intent.getAction().equals(MediaService.ACTION_MEDIA_FRONT)) {
				String mediaUrl = intent.getStringExtra("mediaUrl");
				// An empty mediaUrl is rejected before the comparison, so nothing matches while
				// audioUrl is still empty before the first load.
				if((mediaUrl != null && !mediaUrl.equals("") && mediaUrl.equals(audioUrl))){
					int type = intent.getIntExtra("type",0);
					switch(type){
					case MediaService.MEDIA_STATUE_FINISH://关闭
						
						progressBar.setProgress(0);
						btn_play.setBackgroundResource(R.drawable.icon_play);
						
						break;
					case MediaService.MEDIA_STATUE_PROGRESS://进度
						int percent = intent.getIntExtra("percent", 0);
						
						progressBar.setProgress(percent);
						
						// This local shadows the field duration, which holds the recording length,
						// so that field is not touched here. The text is shown as received.
						String duration = intent.getStringExtra("duration");
						text_time.setText(duration);
						if(!btn_play.isShown()){
							btn_play.setVisibility(View.VISIBLE);
							progressBar_loading.setVisibility(View.GONE);
						}
						break;
					}
				
				}
			}
		}

	};
	
	private void initBaroadCast(){
		// Listens only for MediaService's front-end status action.
		IntentFilter mFilter = new IntentFilter();
	    mFilter.addAction(MediaService.ACTION_MEDIA_FRONT);
	    this.registerReceiver(mReceiver, mFilter);
	}
	
	private void setViews(){
		
		layout = (LinearLayout)findViewById(R.id.layout);
		
		// The titlebar fields are inherited rather than declared in this class.
		titlebar = (LinearLayout)findViewById(R.id.titlebar);
		
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_back = (Button)findViewById(R.id.titlebar_back);
		titlebar_right = (Button)findViewById(R.id.titlebar_right);
		
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		
		titlebar_back.setBackgroundResource(R.drawable.icon_back);
		titlebar_right.setBackgroundResource(R.drawable.icon_home_more);
		titlebar_name.setText(text);
		
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		actualListView = listView.getRefreshableView();
		// Only pulling from the top is enabled, and it triggers a refresh. Older replies load
		// through the last-item-visible listener or btn_load instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// Inflated without a parent and attached to the list only later, in addHeadView, after the
		// detail has loaded.
		headView = LayoutInflater.from(this).inflate(R.layout.head_hotdetail, null);
		
		
		text_title = (TextView)headView.findViewById(R.id.text_title);
		text_subtitle = (TextView)headView.findViewById(R.id.text_subtitle);
		img_head = (ImageView)headView.findViewById(R.id.img_head);
		
		text_time = (TextView)headView.findViewById(R.id.text_time);
		progressBar = (ProgressBar)headView.findViewById(R.id.progressBar);
		progressBar_loading = (ProgressBar)headView.findViewById(R.id.progressBar_loading);
		btn_play =  (Button)headView.findViewById(R.id.btn_play);
		
		text_content = (TextView)headView.findViewById(R.id.text_content);
		
		text_title = (TextView)headView.findViewById(R.id.text_title);
		
		layout_signup = (LinearLayout)headView.findViewById(R.id.layout_signup);
		btn_signup = (Button)headView.findViewById(R.id.btn_signup);
		btn_invite = (Button)headView.findViewById(R.id.btn_invite);
		
		footView = LayoutInflater.from(this).inflate(R.layout.foot_loadingview, null);
		btn_load = (Button)footView.findViewById(R.id.btn_load);
		
		
		
		//有举办活动的报名按钮
		if(ProgramType.trim().equals("3")){
			layout_signup.setVisibility(View.VISIBLE);
		}
		
		text_from = (TextView)headView.findViewById(R.id.text_from);
		text_date = (TextView)headView.findViewById(R.id.text_date);
		text_comment = (TextView)headView.findViewById(R.id.text_comment);
		
		
		
		edit_comment = (EditText)findViewById(R.id.edit_comment);
		text_send = (TextView)findViewById(R.id.text_send);
		text_praise = (TextView)findViewById(R.id.text_praise);
		text_inputsound = (TextView)findViewById(R.id.text_inputsound);
		text_inputimg = (TextView)findViewById(R.id.text_inputimg);
		text_inputmsg = (TextView)findViewById(R.id.text_inputmsg);
		text_arrow = (TextView)findViewById(R.id.text_arrow);
		layout_sound = (LinearLayout)findViewById(R.id.layout_sound);
		img_sound = (ImageView)findViewById(R.id.img_sound);
		
		//titlebar背景按照周特色颜色设置
		CommonUtils.setBackgroundColor(layout, ApiName.curWeekColor);
		
		
	}
	
	private void setListener(){
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		img_head.setOnClickListener(onClickListener);
		btn_play.setOnClickListener(onClickListener);
		
		btn_signup.setOnClickListener(onClickListener);
		btn_invite.setOnClickListener(onClickListener);
		
		text_send.setOnClickListener(onClickListener);
		text_praise.setOnClickListener(onClickListener);
		btn_load.setOnClickListener(onClickListener);
		
		text_inputsound.setOnClickListener(onClickListener);
		text_inputimg.setOnClickListener(onClickListener);
		text_inputmsg.setOnClickListener(onClickListener);
		text_arrow.setOnClickListener(onClickListener);
		img_sound.setOnClickListener(onClickListener);
	
		// Gaining focus switches the bar to text mode with the same visibility as goToInputMsg,
		// but RepliesType and layout_sound are left as they are.
		edit_comment.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					text_send.setVisibility(View.VISIBLE);
					text_praise.setVisibility(View.GONE);
					text_inputsound.setVisibility(View.VISIBLE);
					text_inputimg.setVisibility(View.VISIBLE);
					text_inputmsg.setVisibility(View.GONE);
					text_arrow.setVisibility(View.GONE);
				}
				
			}
		});
		
		
		// One touch listener serves the list, the title bar, the voice button and the head image,
		// so touching any of them also takes focus off the comment box.
		listView.setOnTouchListener(onTouchListener);
		titlebar.setOnTouchListener(onTouchListener);
		img_sound.setOnTouchListener(onTouchListener);
		
		
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// The pull header is closed at once, before any data arrives. The loading dialog
				// that InfoTask shows takes over from it.
				listView.onRefreshComplete();
				goToRefresh();
			}
		});
		
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				goToLoadingData();
			}
		});
		
		// The detector has to exist before img_head can receive touches, because the touch
		// listener passes that view's events to it.
		mGestureDetector = new GestureDetector(this, new MyGestureListener(this));
		
		img_head.setOnTouchListener(onTouchListener);
	
	}
	
	/**
	 * This value is both the tick limit for the recording timer and the Handler message code.
	 * Ticks run every 1000 ms starting at 0 ms, so count reaches 16 at about 15 s and the
	 * recording is then stopped and sent.
	 */
	protected final int countMax = 16;//最大录音时间
	/**
	 * Counted up on the Timer thread and reset to 0 before each recording.
	 */
	private int count = 0;//计数
	
	/**
	 * 1 means ready, 2 means recording, and 3 means the timer hit its limit. A release is handled
	 * only in state 2, so lifting the finger after an automatic stop does nothing. clearInputData
	 * and setListView set it back to 1.
	 */
	private int flag = 1;

	/**
	 * Created as a field of the activity, so its messages are handled on the main thread. The
	 * timer thread posts countMax to it, and here the duration is computed, the recorder stopped
	 * and the reply sent.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case countMax:
					count = 0;
					endVoiceT = System.currentTimeMillis();
					// Whole seconds, truncated. For example, 15400 ms after the start gives 15.
					duration = (int) ((endVoiceT - startVoiceT)/1000);
					stop();
					new AddReplieTask().execute();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private TimerTask task;
	/**
	 * A new Timer is made for each recording. It is cancelled on release, at the limit and in
	 * onDestroy.
	 */
	private Timer timer;//录音计时
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (v.getId() ==  R.id.img_sound) {
				// A press starts a recording only when none is running.
				if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						CustomToast.show("没有内存卡！");
						return false;
					}
					
					count = 0;
					
					img_sound.setBackgroundResource(
							R.drawable.icon_speak_sel);
					startVoiceT = System.currentTimeMillis();
					// Naming the file after the start time in milliseconds gives each recording
					// its own file.
					voiceName = startVoiceT + ".mp3";
					start(ApiName.CACHE_SAVE_VOICE_PATH + voiceName);
					flag = 2;
					
				} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
					
					// Cancelled first so that the limit cannot fire and send a second reply after
					// the user has let go.
					if(timer != null){
						timer.cancel();
					}
					
					// Releasing inside the button sends the recording. Releasing outside it
					// cancels the recording and deletes the file.
					if (event.getY() > 0 && event.getY() < img_sound.getHeight()
							&& event.getX() > 0 && event.getX() < img_sound.getWidth()) {
						img_sound.setBackgroundResource(
								R.drawable.icon_speak_nor);
						endVoiceT = System.currentTimeMillis();
						
						flag = 1;
						
						int time = (int) ((endVoiceT - startVoiceT)/1000);
						
						// For example, a 900 ms press truncates to 0 seconds and is discarded with
						// a toast.
						if (time < 1) {
							CustomToast.show("语音时间太短！");
							img_sound.setBackgroundResource(
									R.drawable.icon_speak_nor);
							stop();
							flag = 1;
							voiceName = "";
							startVoiceT = 0;
							endVoiceT = 0;
							return false;
						}
						
						// Recording is ended before AddReplieTask reads the file path built from
						// voiceName.
						stop();
						duration = time;
						img_sound.setBackgroundResource(
								R.drawable.icon_speak_nor);
						
						//发送评论
						new AddReplieTask().execute();
						
					}else{
						
						img_sound.setBackgroundResource(R.drawable.icon_speak_nor);
						flag = 1;
						stop();
						
						//取消提交录音
						File file = new File(ApiName.CACHE_SAVE_VOICE_PATH + voiceName);
                         if(file.exists()){
                        	 file.delete();
                         }
                         voiceName = "";
					}
				
				}
			}
			
			// Any touch outside the comment box drops its focus.
			if(v.getId() != R.id.edit_comment){
				edit_comment.clearFocus();
			}
			
			// Only the head image's events go to the gesture detector. Because false is returned
			// for the down event, img_head's own click handling still runs. Being clickable, the
			// view keeps receiving the later events of the gesture, so onFling can fire on
			// release.
			if (v.getId() == R.id.img_head) {
				return mGestureDetector.onTouchEvent(event);
			} else {
				return false;
			}
			
		}
		
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Dispatches by view ID to the goTo methods. Each one applies its own login check
			// where one is needed.
			switch(v.getId()){
			case R.id.text_inputimg://图片
				
				goToInputImg();
				
				break;
				
			case R.id.text_inputsound://语音
				
				goToInputSound();
				
				break;
			case R.id.text_inputmsg://文字
				
				goToInputMsg();
				
				break;
			case R.id.text_arrow://收起输入选项
				
				goToClickArrow();
				
				break;
			case R.id.text_send://发送
				
				goToSendComment();
				
				break;
			case R.id.btn_invite://邀请
				
				goToInvate();
				
				break;
			case R.id.btn_load://加载更多
				
				goToLoadingData();
				
				break;
			case R.id.text_praise://点赞
				
				goToSendPraise();
				
				break;
				
			case R.id.img_head:
				
				goToImgOutUrl();
				
				break;
			case R.id.btn_play://播放
				
				goToPlay();
				
				break;
			case R.id.btn_signup://报名
				
				goToApplyActivity();
				
				break;
			case R.id.titlebar_back:
				
				MaiUnionItemActivity.this.finish();

				break;
			case R.id.titlebar_right:
				
				goToShowShareMore();
				
				break;
			}
		}
		
	};

	public ArrayList<String> getSelectedImage(){
		// These getters never return null, so callers can clear or iterate without a check.
		if(mSelectedImage == null){
			mSelectedImage = new ArrayList<String>();
		}
		return mSelectedImage;
	}

	public ArrayList<String> getSmallImage() {
		if(mSmallImage == null){
			mSmallImage = new ArrayList<String>();
		}
		return mSmallImage;
	}
	
	/**
	 * 切换到文字输入
	 */
	protected void goToInputMsg() {
		// RepliesType 1 marks a text reply. toggleSoftInput toggles the keyboard rather than
		// forcing it to show.
		RepliesType = 1;
		layout_sound.setVisibility(View.GONE);
		text_send.setVisibility(View.VISIBLE);
		text_praise.setVisibility(View.GONE);
		text_inputsound.setVisibility(View.VISIBLE);
		text_inputimg.setVisibility(View.VISIBLE);
		text_inputmsg.setVisibility(View.GONE);
		text_arrow.setVisibility(View.GONE);
		edit_comment.setVisibility(View.VISIBLE);
		
		InputMethodManager imm = (InputMethodManager) edit_comment.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);  
		
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
	}

	/**
	 * 切换到语音输入
	 */
	protected void goToInputSound() {
		
		// Voice replies need a logged-in user. Otherwise the login screen opens and the bar stays
		// as it was.
		if(!LocalData.getInstance().getUserInfo().isLogin()){
			goToLogin();
			return;
		}
		
		// Hides the text box and shows the hold-to-talk area, with an arrow to collapse it again.
		RepliesType = 2;
		layout_sound.setVisibility(View.VISIBLE);
		text_send.setVisibility(View.GONE);
		text_praise.setVisibility(View.GONE);
		text_inputsound.setVisibility(View.VISIBLE);
		text_inputimg.setVisibility(View.VISIBLE);
		text_inputmsg.setVisibility(View.VISIBLE);
		text_arrow.setVisibility(View.VISIBLE);
		edit_comment.setVisibility(View.GONE);

		InputMethodManager imm = (InputMethodManager)
			    getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0); //强制隐藏键盘
	}

	/**
	 * 输入栏复原
	 */
	protected void goToClickArrow() {
		// Returns the bar to its collapsed state, showing only the comment box and the praise
		// count.
		RepliesType = 0; 
		layout_sound.setVisibility(View.GONE);
		text_send.setVisibility(View.GONE);
		text_praise.setVisibility(View.VISIBLE);
		text_inputsound.setVisibility(View.GONE);
		text_inputimg.setVisibility(View.GONE);
		text_inputmsg.setVisibility(View.GONE);
		text_arrow.setVisibility(View.GONE);
		edit_comment.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager)
			    getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0); //强制隐藏键盘
	}
	
	/** 手势识别，滑动跳转播放进度 */
	private GestureDetector mGestureDetector;
	
	
	/**
	 * 切换到图片输入并选择照片
	 */
	protected void goToInputImg(){
		
		if(!LocalData.getInstance().getUserInfo().isLogin()){
			goToLogin();
			return;
		}
		
		// Image replies share RepliesType 1 with text. The bar collapses while the picker is open.
		RepliesType = 1;
		layout_sound.setVisibility(View.GONE);
		text_send.setVisibility(View.GONE);
		text_praise.setVisibility(View.VISIBLE);
		text_inputsound.setVisibility(View.GONE);
		text_inputimg.setVisibility(View.GONE);
		text_inputmsg.setVisibility(View.GONE);
		text_arrow.setVisibility(View.GONE);
		edit_comment.setVisibility(View.VISIBLE);
		

		InputMethodManager imm = (InputMethodManager)
			    getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0); //强制隐藏键盘
		
		// Moving focus to the image button keeps the focus listener from switching the bar back to
		// text mode.
		edit_comment.clearFocus();
		text_inputimg.requestFocus();
		text_inputimg.requestFocusFromTouch();
		
		Intent intent = new Intent(this, SelectPhotoActvity.class);
		// The selected paths come back in onActivityResult under RequestCode_Photo.
		startActivityForResult(intent,RequestCode_Photo);
		
	}
	
	
	/**
	 * 清空评论输入内容
	 */
	protected void clearInputData(){
		
		edit_comment.setText("");
		getSelectedImage().clear();
		getSmallImage().clear();
		voiceName = "";
		startVoiceT = 0;
		endVoiceT = 0;
		count = 0;
		flag = 1;
        
	}
	
	protected void goToImgOutUrl() {
		// The head image links out only when the detail carries a non-empty outer URL.
		if(programDetail !=null && programDetail.getOutUrl() != null && !programDetail.getOutUrl().equals("")){
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("url", programDetail.getOutUrl());
			startActivity(intent);
		}
	}
	
	
	/**
	 * 报名
	 */
	protected void goToApplyActivity() {
		// Sign-up needs a logged-in user, as do praise, collection, comments and media replies.
		if(!LocalData.getInstance().getUserInfo().isLogin()){
			goToLogin();
		}else{
			new ApplyActivityTask().execute();
		}
	}

	/**
	 * Time of the last accepted play press, used to debounce goToPlay.
	 */
	long lastTime = 0;
	
	/**
	 * 播放/暂停
	 */
	protected void goToPlay(){
		
		long needTime = 1000;
		long curTime = System.currentTimeMillis();
		long dif = curTime - lastTime;
		// A press within 1000 ms of the last accepted one is ignored. For example, a second tap
		// 400 ms later returns here.
		if(dif<needTime){
			return;
		}
		lastTime = curTime;
		
		
		// audioUrl stays empty until setListView fills it, so play is refused before the first
		// load completes.
		if(programDetail == null){
			CustomToast.show("节目数据未获取到，无法播放！");
			return;
		}else if(audioUrl.equals("")){
			CustomToast.show("播放地址不存在!");
			return;
		}
		
		int type = 0;
		// If this program is already loaded in MediaService and playing, a pause is sent and the
		// play icon shown. When it is paused or cleared, or for a different URL, a play is sent and
		// the button is swapped for the loading spinner. The receiver's progress broadcast brings
		// the button back.
		if(audioUrl.equals(MediaService.mediaUrl)){
			if(MediaService.status == MediaService.MEDIA_PLAY){
				type = MediaService.MEDIA_PAUSE;
				btn_play.setBackgroundResource(R.drawable.icon_play);
			}else if(MediaService.status == MediaService.MEDIA_PAUSE|| MediaService.status == MediaService.MEDIA_CLEAR){
				type = MediaService.MEDIA_PLAY;
				btn_play.setBackgroundResource(R.drawable.icon_pause);
				btn_play.setVisibility(View.GONE);
				progressBar_loading.setVisibility(View.VISIBLE);
			}
		}else{
			type = MediaService.MEDIA_PLAY;
			btn_play.setBackgroundResource(R.drawable.icon_pause);
			btn_play.setVisibility(View.GONE);
			progressBar_loading.setVisibility(View.VISIBLE);
		}
		
		//更新播放器
		Intent intent = new Intent(MediaService.ACTION_MEDIA);
		intent.putExtra("type", type);
		intent.putExtra("mediaUrl", audioUrl);
		intent.putExtra("programName", programDetail.getProgramName());
	    this.sendBroadcast(intent);
	
	
	}
	
	
	/**
	 * 通知播放器跳转
	 */
	protected void goToSeek(int type,long distance){
		
		// Seek requests go out only when this program's audio is the one MediaService has loaded.
		// type selects the direction and distance is passed through unchanged.
		if(programDetail != null && !audioUrl.equals("")){
			if(audioUrl.equals(MediaService.mediaUrl)){
				Intent intent = new Intent(MediaService.ACTION_MEDIA);
				intent.putExtra("type", type);
				intent.putExtra("mediaUrl", audioUrl);
				intent.putExtra("distance", distance);
				this.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 处理图片(压缩)
	 */
	private void goToCompressImg() {
		// A single lazily created dialog is shared by every task on this screen.
		if(lDialog == null){
			lDialog = new LoadingDialog(this);
		}
		lDialog.show();

		
		// Each selected image is shrunk to the screen size off the UI thread while the dialog
		// shows, then the reply is sent. The thumbnail list is rebuilt from scratch each time.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// With no selected images, the thumbnail list is left as it is.
				if(getSelectedImage().size()!=0){
					getSmallImage().clear();
					for(String filrPath :getSelectedImage()){
						//获取屏幕尺寸
						int width = ScreenUtils.getInstance().getWidth();
						int height = ScreenUtils.getInstance().getHeight();
						String samllImgPath = ImageUtils.getImageThumbnail(filrPath,width,height);
						getSmallImage().add(samllImgPath);
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				lDialog.dismiss();
				
				new AddReplieTask().execute();
			}
		}.execute();
	}
	
	//上传评论提交
	class AddReplieTask extends AsyncTask<Void, Void,DataResult>{


		@Override
		protected DataResult doInBackground(Void... params) {
			// Reads the comment box on the background thread. Images go up through the thumbnail
			// list, while RepliesImg stays empty.
			String UID = LocalData.getInstance().getUserInfo().getUid();
			String RepliesImg = "";
			String Replies = edit_comment.getText().toString().trim();
			String RepliesAudio = "";
			// An audio path is attached only while a recording name is set. voiceName starts out
			// null, which the null check covers.
			if(voiceName != null && !voiceName.equals("")){
				RepliesAudio = ApiName.CACHE_SAVE_VOICE_PATH+voiceName;
			}
			// RepliesType and duration are sent as decimal strings, for example "2" and "15" for a
			// 15 s voice reply.
			return GetReturnData.NewAddReplie(ID, ProgramType, 
					Replies, RepliesType+"", UID, RepliesImg, getSmallImage(), RepliesAudio, duration+"");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(lDialog == null){
				lDialog = new LoadingDialog(MaiUnionItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();
			
			// The server message is shown, and the status checked, only when
			// CommonUtils.disposeDataException returns false.
			if(!CommonUtils.disposeDataException(result)){
				String msg = result.getMessage();
				CustomToast.show(msg);
				// On success the bar collapses, the input state is cleared and a refresh brings
				// the new reply in at the top.
				if(result.getStatus() == DataResult.RESULT_OK){
					edit_comment.setText("");
					goToClickArrow();
					clearInputData();
					goToRefresh();
				}
			}
			
		}
		
		
	}
	
	/**
	 * 获取选择照片结果并处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and other request codes are ignored.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case RequestCode_Photo://从相册选择照片后
				if (data != null) {
					if (data.getStringArrayListExtra("imgList") != null) {
						// The picker's list replaces any earlier selection, and the reply is
						// compressed and sent straight away, with no need to press send.
						mSelectedImage = data.getStringArrayListExtra("imgList");
						goToCompressImg();
					}
				}
				break;}
		}
	}
	
	/**
	 * 分享方式
	 */
	protected void goToShowShareMore() {
		
		// Opens the share popup. Collection is one of its entries.
		showSharePopWin();
		
	}
	
	protected void goToInvate(){
		// Invite is a share to WeChat friends.
		goToShare(TYPE_WECHAT);
		
	}
	
	protected void showSharePopWin(){
		
		// The popup and its listeners are built on first use and kept. Each entry closes the popup
		// before acting.
		if(pw_share == null){
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view= inflater.inflate(R.layout.pw_share, null);
			
			
			share_collection = (TextView)view.findViewById(R.id.share_collection);
			share_wechat = (TextView)view.findViewById(R.id.share_wechat);
			share_wechatmoments = (TextView)view.findViewById(R.id.share_wechatmoments);
			share_qq = (TextView)view.findViewById(R.id.share_qq);
			share_sina = (TextView)view.findViewById(R.id.share_sina);
			
			share_collection.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismissSharePopWin();
					
					goToCollection();
				}
			});
			share_wechat.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismissSharePopWin();
					
					goToShare(TYPE_WECHAT);
				}
			});
			share_wechatmoments.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismissSharePopWin();
					
					goToShare(TYPE_WECHATMOMENTS);
				}
			});
			share_qq.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismissSharePopWin();
					
					goToShare(TYPE_QQ);
				}
			});
			share_sina.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dismissSharePopWin();
					
					goToShare(TYPE_SINA);
				}
			});
			
			pw_share = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			
		}
		
		// Being focusable and outside-touchable, with a background drawable, lets a touch outside
		// the popup close it.
		pw_share.setTouchable(true);
		pw_share.setFocusable(true);
		pw_share.setOutsideTouchable(true);
		
		Drawable win_bg = getResources().getDrawable(R.color.white);
		pw_share.setBackgroundDrawable(win_bg);
		
		// Anchored to the list and centred in the window.
		pw_share.showAtLocation(listView, Gravity.CENTER, 0, 0);
		
	}
	
	protected void dismissSharePopWin(){
		if(pw_share != null && pw_share.isShowing()){
			pw_share.dismiss();
		}
	}
	
	
	/**
	 * 分享   type /wechat微信好友  /wechatmoments微信朋友圈  /qq  /sina新浪微博
	 */
	protected void goToShare(int type){
		
		// Before the detail has loaded, or when its load failed, there is nothing to share.
		if(programDetail == null || programDetail.getProgramName() == null){
			CustomToast.show("节目数据未获取到，无法分享！");
			return;
		}
		
		String platform = "";
		// platform stays empty for any type not listed here.
		switch(type){
		case TYPE_WECHAT:
			platform = Wechat.NAME;
			break;
		case TYPE_WECHATMOMENTS:
			platform = WechatMoments.NAME;
			break;
		case TYPE_QQ:
			platform = QQ.NAME;
			break;
		case TYPE_SINA:
			platform = SinaWeibo.NAME;
			break;
		}
		
		OnekeyShare oks = new OnekeyShare();
		
		String title = getString(R.string.app_name);
			
		String text = programDetail.getProgramName();
		// A name longer than 20 characters is cut first. For example, a 25-character name becomes
		// 20, and for Sina the siteUrl is then appended after that platform's own length check.
		if(text.length() > 20){
			text = text.substring(0, 20);
		}
		String imgUrl = ApiName.urlImageSource+programDetail.getProgramImage();
		
		// The link points at the program's web page, built from its ID and PType.
		String siteUrl = ApiName.url+"info?pid="+programDetail.getID()+"&ptype="+programDetail.getPType();
		
		String url = programDetail.getAudioUrl();
		// A relative audio path gets the audio host prefixed, while a live-stream ("rtmp") address
		// is used whole. setListView applies the same rule.
		if(!programDetail.getAudioUrl().equals("") && !programDetail.getAudioUrl().contains("rtmp")){
			url =  ApiName.urlAudioSource+url;
		}
		
		if(type == TYPE_WECHAT|| type == TYPE_WECHATMOMENTS){
			if(text.length() >= 60){
				text = text.substring(0, 59);
			}
		}else if(type == TYPE_QQ){
			if(text.length() >= 60){
				text = text.substring(0, 59);
			}
		}else if(type == TYPE_SINA){
			if(text.length() >= 140){
				text = text.substring(0, 139);
			}
			text += siteUrl;
		}
		
		
		oks.setTitle(title);
		oks.setTitleUrl(siteUrl);
		oks.setImageUrl(imgUrl);
		
		oks.setText(text);
		
		// QQ shares carry only the title, title link, image and text.
		if(type != TYPE_QQ){
			oks.setUrl(siteUrl);
			oks.setSite(siteUrl);
			
			oks.setSiteUrl(siteUrl);
			
			oks.setMusicUrl(url);
			
		}
		
		if(platform != null){
			oks.setPlatform(platform);
		}
		
        oks.show(this);
		
	}
	
	/**
	 * 收藏
	 */
	protected void goToCollection(){
		// Collection needs a logged-in user.
		if(!LocalData.getInstance().getUserInfo().isLogin()){
			goToLogin();
		}else{
			new AddCollectionTask().execute();
		}
	
	}
	
	/**
	 * 评论
	 */
	protected void goToSendComment(){
		
		// Focus is cleared before the checks, whichever branch follows.
		edit_comment.clearFocus();
		
		if(!LocalData.getInstance().getUserInfo().isLogin()){
			goToLogin();
		}else{
			// Text that trims to nothing is rejected with a toast and nothing is sent.
			if(edit_comment.getText().toString().trim().length() == 0){
				CustomToast.show("请输入评论内容!");
			}else{
				new AddReplieTask().execute();
			}
		}
	
	}
	
	private void goToLogin(){
		// Opens the login screen. The action that led here is not repeated afterwards.
		Intent intent = new Intent(this,LogActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 点赞
	 */
	protected void goToSendPraise(){
		if(!LocalData.getInstance().getUserInfo().isLogin()){
			goToLogin();
		}else{
			new AddPraiseTask().execute();
		}
	}
	
	/**
	 * 刷新
	 */
	public void goToRefresh(){
		// Resets to page 1 and sets isRefresh, so InfoTask asks for replies newer than startTime.
		CurrentPage = 1;
		isRefresh = true;
		new InfoTask().execute();
	}
	
	/**
	 * 加载更多
	 */
	protected void goToLoadingData(){
		
		// Loading more needs a detail that reports replies, and a list whose first row is a real
		// reply rather than the "-100" placeholder.
		if(programDetail!= null && programDetail.getRepliesCount() > 0){
			if(repliesList != null &&repliesList.getReplieInfos().size()!=0){
				if(repliesList.getReplieInfos().size() != 0 && !repliesList.getReplieInfos().get(0).getID().equals("-100") ){
					new InfoTask().execute();
				}
			}
		}
		
	}
	
	public void addHeadView(){
		
		// The head view is filled only for a loaded detail whose status is not RESULT_FAIL.
		if(programDetail != null && programDetail.getStatus() != DataResult.RESULT_FAIL){
			text_title.setText(programDetail.getProgramName());
			text_subtitle.setText(programDetail.getSensationalDesc());
			String imgUrl = ApiName.urlImageSource + programDetail.getProgramImage();
			// The image is sized to the screen width less 20 at a 5:3 ratio. For example, 720
			// gives 700 × 420.
			int width = ScreenUtils.getInstance().getWidth() - 20;
			int height = width*3/5;
			Picasso.with(this).load(Uri.parse(imgUrl)).placeholder(R.drawable.img_index_none).error(R.drawable.img_index_none)
			.resize(width, height).centerCrop().into(img_head);
			
			
			text_content.setText(programDetail.getPDescription());
			
			text_from.setText(programDetail.getBLabel());
			
			// An empty or missing creation date leaves the date text unchanged.
			if(programDetail.getCreateDate() != null && !programDetail.getCreateDate().equals("")){
				Date d = DateUtils.strToDateLong(programDetail.getCreateDate());
				text_date.setText(formatter.format(d));
			}
			
			// The counts are shown with a trailing space.
			text_comment.setText(programDetail.getRepliesCount()+" ");
			text_praise.setText(programDetail.getPraiseCount()+" ");
			
			// headView is added only while exactly one header is present, so later loads do not
			// add it again.
			if(actualListView.getHeaderViewsCount() == 1){
				actualListView.addHeaderView(headView);
			}
				
		}
		
	}
	
	public void addFootView(){
		
		if(actualListView.getFooterViewsCount() == 0){
			actualListView.addFooterView(footView);
		}
		
	}
	
	
	
	/**
	 * Called on the UI thread after each InfoTask. It installs or merges the replies, then fills
	 * the head view, records the time bounds for the next request, sets audioUrl and resets the
	 * voice state.
	 */
	public void setListView(RepliesList result){
		
		// The list is replaced when it is still empty or holds only the placeholder with ID "-100".
		// Otherwise the new page is merged into it.
		if(repliesList == null || repliesList.getReplieInfos().size() == 0 
				|| (repliesList.getReplieInfos().size() == 1 && repliesList.getReplieInfos().get(0).getID().equals("-100"))){
		
			// A null result is treated as an empty list.
			if(result == null){
				result = new RepliesList();
			}
			
			// An empty result gets the "-100" placeholder, so the adapter always has at least one
			// row.
			if(result.getReplieInfos().size() == 0){
				ReplieInfo replieInfo = new ReplieInfo();
				replieInfo.setID("-100");
				result.getReplieInfos().add(replieInfo);
			}
			this.repliesList = result;
			// Dropping the adapter forces a new one bound to the new list below.
			repliesListAdapter = null;// 新列表要新的适配器
			
		}else{
			// On refresh each new reply is inserted at index 0 in turn. For example, a batch a, b,
			// c ends up as c, b, a ahead of the old replies. Load-more appends in order.
			for(int i=0;i<result.getReplieInfos().size();i++){
				if(isRefresh){
					this.repliesList.getReplieInfos().add(0, result.getReplieInfos().get(i));
				}else{
					this.repliesList.getReplieInfos().add(result.getReplieInfos().get(i));
				}
			}
		}
		
		
		addHeadView();
		
		if(repliesListAdapter == null){
			repliesListAdapter = new RepliesListAdapter(this,repliesList);
			actualListView.setAdapter(repliesListAdapter);
		}else{
			repliesListAdapter.notifyDataSetChanged();
		}
		
		// The total comes from RepliesList's static page data.
		TotalPage = RepliesList.getPage().getTotal_page();
		
		if(isRefresh){
			actualListView.setSelectionFromTop(0, 0);
		}
		
		if(repliesList != null && repliesList.getReplieInfos().size() != 0){
			
			// For example, a list of three replies gives startTime from the first and endTime from
			// the third. A placeholder row supplies its own, possibly null, date, which InfoTask
			// then sends as an empty string.
			startTime = repliesList.getReplieInfos().get(0).getCreateDate();
			int count = repliesList.getReplieInfos().size();
			endTime = repliesList.getReplieInfos().get(count-1).getCreateDate();
		}
		
		isRefresh = false;
		
		if(programDetail != null && programDetail.getStatus() != DataResult.RESULT_FAIL &&
				programDetail.getAudioUrl() != null && !programDetail.getAudioUrl().equals("")){
			
			// audioUrl is set only here, after a successful list load. Until then goToPlay refuses
			// to play. A live-stream ("rtmp") address is whole already, as goToShare takes it.
			audioUrl = programDetail.getAudioUrl();
			if(!audioUrl.contains("rtmp")){
				audioUrl = ApiName.urlAudioSource+audioUrl;
			}
			// The play icon reflects MediaService's state only when it holds this program's audio.
			// Otherwise it shows play.
			if(audioUrl.equals(MediaService.mediaUrl)){
				if(MediaService.status == MediaService.MEDIA_CLEAR){
					btn_play.setBackgroundResource(R.drawable.icon_play);
				}else if(MediaService.status == MediaService.MEDIA_PLAY){
					btn_play.setBackgroundResource(R.drawable.icon_pause);
				}else if(MediaService.status == MediaService.MEDIA_PAUSE){
					btn_play.setBackgroundResource(R.drawable.icon_play);
				}
			}else{
				btn_play.setBackgroundResource(R.drawable.icon_play);
			}
			
		}
		
		// Every load clears the voice state, so a recording made before a load is not sent
		// afterwards.
		flag = 1;
		voiceName = "";
		startVoiceT = 0;
		endVoiceT = 0;
		duration = 0;
		
	}
	
	/**
	 * Start and end times in milliseconds. Their difference gives the whole-second duration.
	 */
	private long startVoiceT = 0; // 开始录音时间
	private long endVoiceT = 0; // 结束录音时间
	private String voiceName; // 录音文件名
	
	 private MediaRecorder myRecorder;//录音

	/**
	 * Records an MP3 to the given path and starts the 1 s tick timer that enforces countMax.
	 */
	private void start(String name){
        
		
		// A recorder is created only when none exists. stop sets it back to null, so each
		// recording gets a fresh one.
		if(recorder == null){
			recorder = new Mp3Recorder();
		}

	       try {  
	    	   recorder.setMp3Path(name);
	    	   recorder.startRecording();
	       } catch(IOException e) {  
	            e.printStackTrace();  
	        } 
	       
	       
	       timer=new Timer();  
			
			task = new TimerTask(){
			
				@Override
				public void run() {
					count++;
					// At the limit the task marks flag 3, hands control to timeHandler and cancels
					// its own timer.
					if(count>=countMax){
						flag = 3;
						timeHandler.sendEmptyMessage(countMax);
						timer.cancel();
					}
				}  
				
			};
			
			// The first tick runs with no delay, then one runs every 1000 ms.
			timer.schedule(task, 0, 1000);

	}


	
	/**
	 * Stops and drops the MP3 recorder. With no recorder present it only sets the field to null.
	 */
	private void stop() {

		
    	 try  
         {   
         
			 if(recorder != null){
				 recorder.stopRecording();
			 }
			
         }   
         catch(IOException e)  
           {  
          
             e.printStackTrace();  
           }  
		recorder = null;  
		
		
	}


	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration made in onCreate.
		super.onDestroy();

		// Matches the registration made in onCreate. Stopping here ends any recording still
		// running when the screen closes, with its timer, and the unused recorder is released.
		unregisterReceiver(mReceiver);
		if(timer != null){
			timer.cancel();
		}
		stop();  
		myRecorder.release();
	}
	
	
	//赞
	class AddPraiseTask extends AsyncTask<Void, Void,DataResult>{

		@Override
		protected DataResult doInBackground(Void... params) {
			// Praises the program as the current user.
			String UID = LocalData.getInstance().getUserInfo().getUid();
			return GetReturnData.AddPraise(ID,ProgramType, UID);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(lDialog == null){
				lDialog = new LoadingDialog(MaiUnionItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();
			
			if(!CommonUtils.disposeDataException(result)){
				String msg = result.getMessage();
				CustomToast.show(msg);
				
				if(result.getStatus() == DataResult.RESULT_OK){
					
					// Refreshes so that the new praise count is shown.
					goToRefresh();
				}
			}
			
		}
		
		
	}
	
	//收藏
	class AddCollectionTask extends AsyncTask<Void, Void,DataResult>{

		@Override
		protected DataResult doInBackground(Void... params) {
			// Adds the program to the current user's collection. Only the server message is shown
			// afterwards.
			String UID = LocalData.getInstance().getUserInfo().getUid();
			return GetReturnData.AddCollection(ID,
					ProgramType, UID);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(lDialog == null){
				lDialog = new LoadingDialog(MaiUnionItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();
			
			if(!CommonUtils.disposeDataException(result)){
				String msg = result.getMessage();
				CustomToast.show(msg);
			}
			
		}
		
		
	}
	
	
	//报名
	class ApplyActivityTask extends AsyncTask<Void, Void,DataResult>{


		@Override
		protected DataResult doInBackground(Void... params) {
			// Sign-up sends the user's nickname along with the user ID.
			String UID = LocalData.getInstance().getUserInfo().getUid();
			String Nickname = LocalData.getInstance().getUserInfo().getNickname();
			return GetReturnData.ApplyActivity(ID,
					ProgramType, Nickname, UID);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(lDialog == null){
				lDialog = new LoadingDialog(MaiUnionItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss(); 
			
			if(!CommonUtils.disposeDataException(result)){
				String msg = result.getMessage();
				CustomToast.show(msg);
			}
			
		}
	}
	
	
	//详情
	class InfoTask extends AsyncTask<Void, Void, RepliesList> {

		/**
		 * Fetches the program detail and one batch of replies. Every load, including refreshes and
		 * load-more, fetches the detail again.
		 */
		@Override
		protected RepliesList doInBackground(Void... params) {
			
			programDetail = GetReturnData.getOtherProgramDetail(ID);
			
			String SearchDate;
			// Refresh asks for newer replies from startTime, the first load asks with empty
			// values, and later loads ask for older replies from endTime.
			if(isRefresh){
				DType = "1";
				SearchDate = startTime;
			}else if(isFirst){
				isFirst = false;
				DType = "";
				SearchDate = "";
			}else{
				DType = "0";
				SearchDate = endTime;
			}
			
			// A null date, for example one taken from the placeholder row, is sent as an empty
			// string.
			if(SearchDate == null){
				SearchDate = "";
			}
			
			// The batch size comes from ApiName.pageSize, not from the PageSize field.
			return GetReturnData.getReplieList(CurrentPage+"", ApiName.pageSize+"", 
					ID, ProgramType, DType, SearchDate);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(lDialog == null){
				lDialog = new LoadingDialog(MaiUnionItemActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(RepliesList result) {
			lDialog.dismiss();
			
			// The list is updated only when CommonUtils.disposeDataException returns false for the
			// result.
			if(!CommonUtils.disposeDataException(result)){
				setListView(result);
			}
			
		}

	}


	//手势识别
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Context mContext;

		public MyGestureListener(Context context) {
			mContext = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false here lets the head image's click handling see the touch as well.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Only the horizontal travel between the down and up events is used. Vertical movement
			// is ignored.
			float dif = e2.getX()-e1.getX();
			int type ;
			// A leftward fling seeks back and a rightward fling seeks forward. The seek distance
			// is then fixed at 5000 whatever the fling length, so only the direction matters.
			if(dif<0){
				type = MediaService.MEDIA_BACK;
			}else{
				type = MediaService.MEDIA_FORWARD;
			}
			
			long distance = 5000;
			
			goToSeek(type, distance);

			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			return false;
		}

	}
	
}
