/*
 * Lists programs as rows with a title, a description and a play button, and turns button taps into
 * play or pause requests broadcast to MediaService with the type, full audio URL and program name.
 * selectPos records the row whose button shows the pause icon, and getView redraws every icon from
 * it. mapBtns lets goToPlay reach the button bound to a row, so a row must have been drawn by
 * getView before its button is tapped. The height from setHeight is read only in getView.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramDetail;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.service.MediaService;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendItemListAdapter extends BaseAppAdapter {
	float startY;
	private float currentY;
	private float lastY;
	/**
	 * Holds a row's views and is stored as the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewItem {
		 TextView text_title;
		 TextView text_content;
		 ImageView img_head;
		 Button btn_play;
	 }
	public RecommendItemListAdapter(Context context,ListView listView,ProgramList data) {
		_context=context;	
		this.listView=listView;
		this.list=data;
		
	}
	/**
	 * Zero means no height was set; getView then falls back to 3/5 of the screen width.
	 */
	int height=0;
	/**
	 * -1 means no row shows the pause icon.
	 */
	int selectPos=-1;
	/**
	 * Keyed by position + "_" + the item's raw audio URL. getView adds or overwrites entries and
	 * nothing here removes them, so one recycled button can be stored under several keys.
	 */
	Map<String,Button> mapBtns=new HashMap<String, Button>();
	@Override
	public int getCount() {
		return list.getProgramDetails().size();
	}

	@Override
	public ProgramDetail getItem(int position) {
		return list.getProgramDetails().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ListView listView;
	ProgramList list;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item=null;
		// A recycled row brings its holder in the tag; its button is registered under this
		// position's key before being rebound.
		if (convertView != null) {
			item = (ViewItem) convertView.getTag();
			mapBtns.put(position+"_"+getItem(position).getAudioUrl(), item.btn_play);
		} else {
			item = new ViewItem();		
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.list_recommenditem, null);	
			item.text_title = (TextView) convertView.findViewById(R.id.text_title);
			item.text_content= (TextView) convertView.findViewById(R.id.text_content);
			item.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			item.btn_play = (Button) convertView.findViewById(R.id.btn_play);
			convertView.setTag(item);
			mapBtns.put(position+"_"+getItem(position).getAudioUrl(), item.btn_play);
		}
		String str="___________________________________________________________________________________________________________________________________________________________________";
		item.text_title.setText(getItem(position).getProgramName());
		String strUrl=ApiName.urlImageSource+getItem(position).getProgramImage();
		int width=ScreenUtils.getInstance().getWidth();
		// A row takes the height set through setHeight, or while none is set 3/5 of the screen
		// width. For example, a width of 1080 gives 648.
		int height=this.height!=0?this.height:width*3/5;
		item.img_head.setBackgroundResource(R.drawable.img_index_none);
		item.text_content.setText(getItem(position).getPDescription()+str);
		// The listener is replaced on every bind so it captures this row's position, not the one
		// the recycled view showed before.
		item.btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPos=position;
				String audioUrl=ApiName.urlAudioSource+getItem(position).getAudioUrl();
				String programName=getItem(position).getProgramName();
				goToPlay(position,audioUrl, programName);	
			}
		});
		if(selectPos==position){
			item.btn_play.setBackgroundResource(R.drawable.icon_pause);
		}else{
			item.btn_play.setBackgroundResource(R.drawable.icon_play);
		}
		// Skipped only when no height is set and width*3/5 rounds down to zero, as for a width of
		// 1 (3/5 = 0).
		if(height!=0){
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height);
			convertView.setLayoutParams(lp);
		}
		
		return convertView;
	}
	public int getHeight() {
		return height;
	}
	/**
	 * Only getView reads this, so a new height shows once rows are redrawn.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	public int getSelectPos() {
		return selectPos;
	}
	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}
	/**
	 * With the same URL as MediaService.mediaUrl, a playing track is paused and selectPos cleared,
	 * while a paused or cleared one is resumed. Any other status leaves type at 0 and the icons
	 * unchanged, yet the broadcast is still sent. A different URL always asks to play.
	 */
	protected void goToPlay(int position, String audioUrl,String programName) {
		// The item's own address is checked, as audioUrl already carries the source prefix.
		if (getItem(position).getAudioUrl().equals("")) {
			CustomToast.show("播放地址不存在!");
		}else{
			int type=0;
			if(audioUrl.equals(MediaService.mediaUrl)){
				if(MediaService.status==MediaService.MEDIA_PLAY){						
					type=MediaService.MEDIA_PAUSE;	
					// The key uses the raw audio URL, matching what getView stored for this
					// position.
					mapBtns.get(position+"_"+getItem(position).getAudioUrl()).setBackgroundResource(R.drawable.icon_play);	
					selectPos=-1;
				}else if(MediaService.status==MediaService.MEDIA_PAUSE||MediaService.status==MediaService.MEDIA_CLEAR){
					type=MediaService.MEDIA_PLAY;
					mapBtns.get(position+"_"+getItem(position).getAudioUrl()).setBackgroundResource(R.drawable.icon_pause);
				}
				
			}else{
				type=MediaService.MEDIA_PLAY;		
				mapBtns.get(position+"_"+getItem(position).getAudioUrl()).setBackgroundResource(R.drawable.icon_pause);							
			}
			// Redraws all rows so any previously selected row's icon returns to play, using
			// selectPos as onClick set it or as cleared above.
			notifyDataSetChanged();			
			Intent intent = new Intent(MediaService.ACTION_MEDIA);
			intent.putExtra("type", type);   
			intent.putExtra("mediaUrl", audioUrl);
			intent.putExtra("programName", programName);	
			_context.sendBroadcast(intent);
		}
	}

	
	
}
