/*
 * Shows one program's detail screen: a header with its image, name and reply and praise counts
 * sits above a pull-to-refresh list of replies, with a play button and a comment box below. Each
 * load runs InfoTask, which fetches the detail and then, only if that detail carries an ID, a page
 * of replies. setListView merges that page into repliesList, rebuilds the adapter, adds the header
 * and matches the play icon to MediaService's shared status. Playback commands go to MediaService
 * as a broadcast. Sending a comment or a praise needs a login and, on success, calls goToRefresh,
 * which drops the held data and reloads from page one.
 */
package cn.talvavo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.adapter.RepliesListAdapter;
import cn.talvavo.app.LogActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.MaiBoProgramInfo;
import cn.talvavo.dataclass.RepliesList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.pulltorefresh.library.PullToRefreshBase;
import cn.talvavo.pulltorefresh.library.PullToRefreshListView;
import cn.talvavo.service.MediaService;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.ScreenUtils;

import com.squareup.picasso.Picasso;

/**
 * The lint check is suppressed because of the argument constructor. Its values go in the
 * arguments, which onCreate reads, so a fragment the system rebuilds keeps them; setRetainInstance
 * keeps the instance when the device rotates.
 */
@SuppressLint("ValidFragment")
public class MaiBoFragment extends BaseFragment{

	TextView info;
	String text = "麦播详细"; //标题
    String BPID = "";//项目ID
    int ProgramType = 0;//项目类型
    int IsOpera = 0;
    String OperaID="";
    MainActivity mMain = null;
    ListView actualListView;

    PullToRefreshListView listView;
    RepliesList repliesList;
    RepliesListAdapter repliesListAdapter;
    //ListView Head
    View headView;
    ImageView img_head;
	Button btn_play;
    TextView text_title,text_subtitle,text_comment,text_praise;
    //page
    int CurrentPage = 1;
	int PageSize = 1;
	int TotalPage = 1;
	/**
	 * Set by goToRefresh so InfoTask sends DType "1" instead of "0"; setListView clears it after
	 * each rendered load.
	 */
	boolean isRefresh =false;
	/**
	 * Saved just before the adapter is swapped so the list can scroll back to the same row.
	 */
	int  firstpos = 0;
	
	//edit_comment
	EditText edit_comment;
	TextView text_send;

	//Data
	MaiBoProgramInfo maiBoProgramInfo;
	//音频地址
	String audioUrl = "";
	
	public MaiBoFragment(){
	}
	//详细界面
	public MaiBoFragment(String text,String BPID,int ProgramType,int IsOpera,String OperaID) {
		Bundle args = new Bundle();
		args.putString("text", text);
		args.putString("BPID", BPID);
		args.putInt("ProgramType", ProgramType);
		args.putInt("IsOpera", IsOpera);
		args.putString("OperaID", OperaID);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // The host activity must be MainActivity, or this cast throws. The listeners and tasks all
        // use mMain. It is taken on every attach, as a retained instance is attached again to the
        // activity that replaces a destroyed one; a loading dialog made for the earlier activity is
        // made again for this one.
        mMain = (MainActivity) activity;
		if (lDialog != null) {
			lDialog = new LoadingDialog(mMain);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// To save a Fragment from being destroyed when the device is rotated:
		setRetainInstance(true);
		if (getArguments() != null) {
			text = getArguments().getString("text");
			BPID = getArguments().getString("BPID");
			ProgramType = getArguments().getInt("ProgramType");
			IsOpera = getArguments().getInt("IsOpera");
			OperaID = getArguments().getString("OperaID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.activity_maibo, null);
		// Views must be found before setListener attaches to them. Each new view also starts a
		// fresh load from the first page, which replaces the replies a retained instance still
		// holds.
		setView(view);
		setListener();
		repliesList = null;
		CurrentPage = 1;
		new InfoTask().execute();
		return view;
	}

	private void setView(View view){
		titlebar = (LinearLayout) view.findViewById(R.id.titlebar);
        titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
        titlebar_right = (Button) view.findViewById(R.id.titlebar_right);
        titlebar_menu = (Button) view.findViewById(R.id.titlebar_menu);
        titlebar_menu.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(text);
        titlebar_name.setGravity(Gravity.CENTER_VERTICAL);

        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        actualListView = listView.getRefreshableView();

		headView = LayoutInflater.from(mMain).inflate(R.layout.head_maibo, null);
		img_head = (ImageView) headView.findViewById(R.id.img_head);
		btn_play = (Button) headView.findViewById(R.id.btn_play);
		text_title = (TextView) headView.findViewById(R.id.text_title);
		text_subtitle = (TextView) headView.findViewById(R.id.text_subtitle);
		text_comment = (TextView) headView.findViewById(R.id.text_comment);
		
		edit_comment = (EditText) view.findViewById(R.id.edit_comment);
		text_send = (TextView) view.findViewById(R.id.text_send);
		text_praise = (TextView) view.findViewById(R.id.text_praise);
	}

	private void setListener(){
		titlebar_menu.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		btn_play.setOnClickListener(onClickListener);
		text_send.setOnClickListener(onClickListener);
		text_praise.setOnClickListener(onClickListener);

		// Focus swaps the praise counter for the send button, so only one of the two shows beside
		// the comment box.
		edit_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					text_send.setVisibility(View.VISIBLE);
					text_praise.setVisibility(View.GONE);
				}else{
					text_send.setVisibility(View.GONE);
					text_praise.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		// Touches on the list or the title bar drop the comment box's focus, which through the
		// focus listener brings the praise counter back.
		listView.setOnTouchListener(onTouchListener);
		titlebar.setOnTouchListener(onTouchListener);
		
		// A pull reloads everything from page one through goToRefresh.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				goToRefresh();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.titlebar_menu:
				mMain.getSlidingMenu().toggle();
				break;
			case R.id.text_send:
				goToSendComment();
				break;
			case R.id.text_praise:
				goToSendPraise();
				break;
			case R.id.btn_play:
				goToPlay();
				break;
			}
		}		
	};
	
	//播放
	protected void goToPlay() {
		// Playback needs the fetched detail and a non-empty audioUrl, which only setListView fills
		// in.
		if (maiBoProgramInfo != null
				&& maiBoProgramInfo.getMaiBoProgramDetail() != null) {
			if (audioUrl == null || audioUrl.equals("")) {
				CustomToast.show("播放地址不存在!");
				return;
			}
			// Picks the command: for the URL MediaService already holds, playing becomes pause and
			// paused or cleared becomes play; any other URL starts playing. The icon switches at
			// once, before the service acts.
			int type = 0;
			if (audioUrl.equals(MediaService.mediaUrl)) {
				if (MediaService.status == MediaService.MEDIA_PLAY) {
					type = MediaService.MEDIA_PAUSE;
					btn_play.setBackgroundResource(R.drawable.icon_play);
				} else if (MediaService.status == MediaService.MEDIA_PAUSE || MediaService.status == MediaService.MEDIA_CLEAR) {
					type = MediaService.MEDIA_PLAY;
					btn_play.setBackgroundResource(R.drawable.icon_pause);
				}
			} else {
				type = MediaService.MEDIA_PLAY;
				btn_play.setBackgroundResource(R.drawable.icon_pause);
			}
			// The broadcast carries the command, the URL and the program name; this intent is the
			// only way the fragment reaches MediaService.
			Intent intent = new Intent(MediaService.ACTION_MEDIA);
			intent.putExtra("type", type);
			intent.putExtra("mediaUrl", audioUrl);
			intent.putExtra("programName", maiBoProgramInfo
					.getMaiBoProgramDetail().getProgramName());
			mMain.sendBroadcast(intent);
		} else {
			CustomToast.show("节目数据未获取到，无法播放！");
		}
	}
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the list and the title bar get this listener, so their touches clear the
			// comment box's focus.
			if(v.getId()!= R.id.edit_comment){
				edit_comment.clearFocus();
			}
			// Returning false leaves the event unconsumed, so scrolling and the pull gesture still
			// work.
			return false;
		}
	};
	
	private void goToLogin(){
		Intent intent = new Intent(mMain,LogActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Clears focus first so the send button hides again. Without a login it opens LogActivity and
	 * sends nothing, and text that is blank after trimming is refused with a toast.
	 */
	protected void goToSendComment() {
		edit_comment.clearFocus();
		if (!LocalData.getInstance().getUserInfo().isLogin()) {
			//先登录
			goToLogin();
		}else{
			//内容不能为空
			String replies = edit_comment.getText().toString().trim();
			if(replies.length()==0){
				CustomToast.show("请输入评论内容!");
				return;
			}
			new AddReplieTask().execute();
		}
	}
	
	/**
	 * Praise has no input to check, only the login.
	 */
	protected void goToSendPraise() {
		if (!LocalData.getInstance().getUserInfo().isLogin()) {
			// 先登录
			goToLogin();
		} else {
			new AddPraiseTask().execute();
		}
	}
	
	//刷新
	public void goToRefresh(){
		// Dropping the held detail and replies makes setListView take the new first page whole
		// instead of appending it to the old rows.
		maiBoProgramInfo = null;
		repliesList = null;
		CurrentPage = 1;
		isRefresh = true;
		new InfoTask().execute();
	}
	
	/**
	 * Moves to the next page unless that passes TotalPage. With TotalPage 3 and CurrentPage 3, the
	 * count goes to 4, a toast shows, and it falls back to 3 without a request.
	 */
	protected void goToLoadingData() {
		CurrentPage++;
		if(CurrentPage>TotalPage){
			CustomToast.show(getString(R.string.theLastestPage));
			CurrentPage = TotalPage;
		}else{
			new InfoTask().execute();
		}
	}
	
	class InfoTask extends AsyncTask<Void, Void, RepliesList>{
		@Override
		protected RepliesList doInBackground(Void... params) {
			// Runs off the main thread and writes the shared field directly, so addHeadView and
			// setListView read whatever this call returned.
			maiBoProgramInfo = GetReturnData.getMaiBoProgramDetail(BPID,String.valueOf(IsOpera), OperaID);
			RepliesList repliesList = null;
			// Replies are requested only when the detail has a non-empty ID; otherwise null goes
			// to onPostExecute.
			if(maiBoProgramInfo!=null && maiBoProgramInfo.getMaiBoProgramDetail()!=null && maiBoProgramInfo.getMaiBoProgramDetail().getID()!=null && !maiBoProgramInfo.getMaiBoProgramDetail().getID().equals("")){
				String DType = "",SearchDate = "";
				// SearchDate stays empty in both branches; only DType differs between a refresh
				// and a plain load.
				if(isRefresh){
					DType = "1";
				}else{
					DType = "0";
					SearchDate = "";
				}

				repliesList = GetReturnData.getReplieList(String
						.valueOf(CurrentPage), String.valueOf(ApiName.pageSize),
						BPID, String.valueOf(ProgramType), DType, SearchDate);
			}
			return repliesList;
		}

		@Override
		protected void onPostExecute(RepliesList result) {
			// The pull's spinner stops either way. When disposeDataException returns true, nothing
			// is rendered.
			listView.onRefreshComplete();
			if (CommonUtils.disposeDataException(result))
			{
			} else {
				setListView(result);
			}
		}
	}
	
	/**
	 * Fills the header only from a detail whose status is not RESULT_FAIL. The image is sized to
	 * the screen width less 20 at a 5:3 ratio, so a 1080-wide screen gives 1060 by 636.
	 */
	public void addHeadView()
	{
		if(maiBoProgramInfo != null && maiBoProgramInfo.getStatus() != DataResult.RESULT_FAIL && maiBoProgramInfo.getMaiBoProgramDetail()!=null){
			text_title.setText("你想对"+text+"说点啥");
			String imgUrl = ApiName.urlImageSource+maiBoProgramInfo.getMaiBoProgramDetail().getProgramImage();
			int width = ScreenUtils.getInstance().getWidth()-20,height=width*3/5;
			Picasso.with(mMain).load(Uri.parse(imgUrl)).resize(width,height).centerCrop().into(img_head);
			text_subtitle.setText(maiBoProgramInfo.getMaiBoProgramDetail().getProgramName());
			text_comment.setText(maiBoProgramInfo.getMaiBoProgramDetail().getRepliesCount()+" ");
			text_praise.setText(maiBoProgramInfo.getMaiBoProgramDetail().getPraiseCount()+" ");
			
			// Adds headView only while the list reports exactly one header; after the add the
			// count is two, so later loads don't add it again.
			if(actualListView.getHeaderViewsCount()==1)
			{
				actualListView.addHeaderView(headView);
			}
		}
	}
	
	/**
	 * A missing or empty held list is replaced by the new page; otherwise the page's replies are
	 * appended, which is how later pages grow the list.
	 */
	public void setListView(RepliesList result){
		//设置数据
        if(repliesList == null || repliesList.getReplieInfos().size() ==0){
        	repliesList = result;
        }else{
        	for(int i = 0 ;i < result.getReplieInfos().size();i++){
                repliesList.getReplieInfos().add(result.getReplieInfos().get(i));
            }
        }

        addHeadView();
		
		// The adapter is rebuilt on each load, which resets the scroll, so the first visible row
		// is saved here and restored below.
		firstpos= actualListView.getFirstVisiblePosition();
        repliesListAdapter = new RepliesListAdapter(mMain, repliesList);
        actualListView.setAdapter(repliesListAdapter);
        repliesListAdapter.notifyDataSetChanged();
		actualListView.setSelectionFromTop(firstpos, 0);

		// Read through the static RepliesList.getPage(), not from result.
		TotalPage = RepliesList.getPage().getTotal_page();
		
		// The next load is a plain one unless goToRefresh sets this again.
		isRefresh = false;
		
		//重置播放状态
		if (maiBoProgramInfo != null
				&& maiBoProgramInfo.getStatus() != DataResult.RESULT_FAIL
				&& maiBoProgramInfo.getMaiBoProgramDetail() != null
				&& maiBoProgramInfo.getMaiBoProgramDetail().getAudioUrl() != null
				&& !maiBoProgramInfo.getMaiBoProgramDetail().getAudioUrl().equals("")) {
			// Reached only with a non-empty URL. The icon shows pause only when MediaService is
			// playing this same URL; a cleared or paused service, or a different URL, shows play.
			audioUrl = maiBoProgramInfo.getMaiBoProgramDetail().getAudioUrl();
			if(audioUrl==null){
				btn_play.setBackgroundResource(R.drawable.icon_play);
			}else{
				if (audioUrl.equals(MediaService.mediaUrl)) {
					if (MediaService.status == MediaService.MEDIA_CLEAR) {
						btn_play.setBackgroundResource(R.drawable.icon_play);
					} else if (MediaService.status == MediaService.MEDIA_PLAY) {
						btn_play.setBackgroundResource(R.drawable.icon_pause);
					} else if (MediaService.status == MediaService.MEDIA_PAUSE) {
						btn_play.setBackgroundResource(R.drawable.icon_play);
					}
				} else {
					btn_play.setBackgroundResource(R.drawable.icon_play);
				}
			}
		}
		
	}
	
	/**
	 * Posts the trimmed comment text with the user's UID while a loading dialog shows.
	 */
	class AddReplieTask extends AsyncTask<Void, Void, DataResult>{
		@Override
		protected DataResult doInBackground(Void... params) {
			String UID = LocalData.getInstance().getUserInfo().getUid();
			String Replies = edit_comment.getText().toString().trim();
			return GetReturnData.AddReplie(BPID,
					String.valueOf(ProgramType), Replies, UID, "");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is made on first use and kept in the shared lDialog field, which onAttach
			// rebuilds for a new activity.
			if (lDialog == null) {
				lDialog = new LoadingDialog(mMain);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();
			if (CommonUtils.disposeDataException(result))
			{
			} else {
				CustomToast.show(result.getMessage());
				// The server's message is shown either way; only RESULT_OK clears the box and
				// reloads, so the new reply and count appear.
				if (result.getStatus() == DataResult.RESULT_OK) {
					edit_comment.setText("");
					//刷新
					goToRefresh();
				}
			}
		}
	}
	
	/**
	 * Same flow as AddReplieTask without text: a successful praise reloads, so the new praise
	 * count appears in the header.
	 */
	class AddPraiseTask extends AsyncTask<Void, Void, DataResult>{
		@Override
		protected DataResult doInBackground(Void... params) {
			String UID = LocalData.getInstance().getUserInfo().getUid();
			return GetReturnData.AddPraise(BPID,
					String.valueOf(ProgramType), UID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (lDialog == null) {
				lDialog = new LoadingDialog(mMain);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();
			if (CommonUtils.disposeDataException(result))
			{
			} else {
				CustomToast.show(result.getMessage());
				if (result.getStatus() == DataResult.RESULT_OK) {
					// 刷新
					goToRefresh();
				}
			}
		}
	}
}
