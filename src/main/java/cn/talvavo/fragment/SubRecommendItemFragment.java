/*
 * Renders one recommended programme as a card: a numbered title, subtitle, description, a cropped
 * header image loaded with Picasso, and a scrolling marquee. onCreate restores the programme and
 * its number from the arguments. onCreateView finds the views, attaches one click listener to the
 * card and its play button, then fills the views from programDetail. Tapping either opens
 * MaiUnionItemActivity for programme types 1 to 3. goToPlay toggles playback by broadcasting
 * MediaService.ACTION_MEDIA, chooses play or pause from MediaService's static url and status, and
 * sets the button icon to match.
 */
package cn.talvavo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.app.MaiUnionItemActivity;
import cn.talvavo.app.MainActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramDetail;
import cn.talvavo.service.MediaService;
import cn.talvavo.slidingmenu.lib.base.BaseFragment;
import cn.talvavo.ui.AutoScrollTextView;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.util.ScreenUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * The programme and its number are kept in the arguments (the programme as JSON), which onCreate
 * reads back, so a fragment the system recreates shows its card again. Without them programDetail
 * is null, and setViewData and both click paths check for that.
 */
@SuppressLint("ValidFragment")
public class SubRecommendItemFragment extends BaseFragment {
	LinearLayout layout_item;
	TextView text_title;
	TextView text_subtitle;
	ImageView img_head;
	Button btn_play;
	TextView text_content;
	AutoScrollTextView text_marquee;
	String text = "推荐子页面";
	int pos = 0;
	MainActivity mMain = null;
	ProgramDetail programDetail;
	/**
	 * The card and the play button share this listener, and both route to goToClickItem.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_item:// 条目事件
				goToClickItem();
				break;
			case R.id.btn_play:
				goToClickItem();
				break;
			}
		}
	};
	/**
	 * Set from the programme in setViewData; goToPlay compares it with the URL MediaService is
	 * handling.
	 */
	String audioUrl;

	public SubRecommendItemFragment() {
		super();
	}

	public SubRecommendItemFragment(ProgramDetail programDetail, int pos) {
		super();
		Bundle args = new Bundle();
		// The programme is stored as a JSON string so the Bundle holds only a String; onCreate
		// parses it back with Gson.
		args.putString("programDetail", new Gson().toJson(programDetail));
		args.putInt("pos", pos);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMain = (MainActivity) getActivity();
		if (getArguments() != null) {
			programDetail = new Gson().fromJson(getArguments().getString("programDetail"), ProgramDetail.class);
			pos = getArguments().getInt("pos");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.list_recommenditem, null);
		setView(view);
		setListener();
		setViewData();
		return view;
	}

	private void setView(View view) {
		layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
		text_title = (TextView) view.findViewById(R.id.text_title);
		text_subtitle = (TextView) view.findViewById(R.id.text_subtitle);
		img_head = (ImageView) view.findViewById(R.id.img_head);
		btn_play = (Button) view.findViewById(R.id.btn_play);
		text_content = (TextView) view.findViewById(R.id.text_content);
		text_marquee = (AutoScrollTextView) view
				.findViewById(R.id.text_marquee);
		// Placeholder title, replaced by setViewData when a programme is present.
		text_title.setText(text);
	}

	private void setViewData() {
		if (programDetail != null) {
			// Numbered title; for example, pos 3 and name "News" give "3.News".
			text_title.setText(pos + "." + programDetail.getProgramName());
			text_subtitle.setText(programDetail.getSensationalDesc());
			text_content.setText(programDetail.getPDescription());
			String url = ApiName.urlImageSource
					+ programDetail.getProgramImage();

			// The image fills the screen width less 20 pixels at a 5:3 ratio; for example, a
			// 1080-pixel screen gives 1060 by 636. centerCrop trims the source to fill that box.
			int width = ScreenUtils.getInstance().getWidth() - 20;
			int height = width * 3 / 5;
			Picasso.with(mMain).load(Uri.parse(url)).resize(width, height)
					.centerCrop().into(img_head);
			audioUrl = programDetail.getAudioUrl();
			text_marquee.setText(programDetail.getMarqueeContent());
			// The marquee is initialised with the activity's WindowManager before scrolling
			// starts.
			text_marquee.init(mMain.getWindowManager());
			text_marquee.setTextColor(getResources().getColor(
					R.color.MarqueeColor));
			text_marquee.startScroll();
		}
	}

	private void setListener() {
		btn_play.setOnClickListener(onClickListener);
		layout_item.setOnClickListener(onClickListener);
	}

	protected void goToPlay() {

		if (programDetail == null) {
			CustomToast.show("节目数据未获取到，无法播放！");
			return;
		}

		if (audioUrl == null || audioUrl.equals("")) {
			CustomToast.show("播放地址不存在!");
		} else {
			int type = 0;
			// With the same URL as the service, playing becomes pause (play icon), and paused or
			// cleared becomes play (pause icon). Any other status leaves type 0 and the icon
			// unchanged. A different URL always asks to play it.
			if (audioUrl.equals(MediaService.mediaUrl)) {
				if (MediaService.status == MediaService.MEDIA_PLAY) {
					type = MediaService.MEDIA_PAUSE;
					btn_play.setBackgroundResource(R.drawable.icon_play);
				} else if (MediaService.status == MediaService.MEDIA_PAUSE
						|| MediaService.status == MediaService.MEDIA_CLEAR) {
					type = MediaService.MEDIA_PLAY;
					btn_play.setBackgroundResource(R.drawable.icon_pause);
				}
			} else {
				type = MediaService.MEDIA_PLAY;
				btn_play.setBackgroundResource(R.drawable.icon_pause);
			}
			// The service receives the command, URL and programme name as extras on the
			// ACTION_MEDIA broadcast.
			Intent intent = new Intent(MediaService.ACTION_MEDIA);
			intent.putExtra("type", type);
			intent.putExtra("mediaUrl", audioUrl);
			intent.putExtra("programName", programDetail.getProgramName());
			mMain.sendBroadcast(intent);
		}
	}

	protected void goToClickItem() {
		if (programDetail == null)
			return;
		String pType = programDetail.getPType();
		// Type "0", and any type other than 1, 2 or 3, opens nothing. Types 1 to 3 all open
		// MaiUnionItemActivity with the same three extras, passing the type through.
		if (pType.equals("0")) {
			return;
		}
		if (pType.equals("1")) {
			Intent intent = new Intent(mMain, MaiUnionItemActivity.class);
			intent.putExtra("ID", programDetail.getID());
			intent.putExtra("ProgramType", pType);
			intent.putExtra("ProgramName", programDetail.getProgramName());
			startActivity(intent);
		} else if (pType.equals("2")) {
			Intent intent = new Intent(mMain, MaiUnionItemActivity.class);
			intent.putExtra("ID", programDetail.getID());
			intent.putExtra("ProgramType", pType);
			intent.putExtra("ProgramName", programDetail.getProgramName());
			startActivity(intent);
		} else if (pType.equals("3")) {
			Intent intent = new Intent(mMain, MaiUnionItemActivity.class);
			intent.putExtra("ID", programDetail.getID());
			intent.putExtra("ProgramType", pType);
			intent.putExtra("ProgramName", programDetail.getProgramName());
			startActivity(intent);
		}
	}

}
