/*
 * Shows replies as rows: an entry with ID "-100" becomes a thin invisible spacer, and any other
 * gets an avatar, nickname, date and one body chosen by ReplieType, text for 0, an image grid for
 * 1 and a voice button for 2. One MediaPlayer and one looping AnimationDrawable are shared by all
 * rows, so starting a voice reply stops the one playing. A tap sets the animation as that button's
 * background and plays the audio; completion or an error stops the animation and resets the
 * button's icon.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ReplieInfo;
import cn.talvavo.dataclass.RepliesList;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.DateUtils;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepliesListAdapter extends BaseAppAdapter {
	/**
	 * Single player for the adapter; playMusic resets it before each new source.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	RepliesImgAdapter repliesImgAdapter;
	 /**
	  * Its frames are added in the constructor; the same drawable goes on whichever voice button
	  * was tapped.
	  */
	 final AnimationDrawable animationDrawable = new AnimationDrawable();  
	private class ViewItem {
		 LinearLayout layout;
		 ImageView icon;
		 TextView nickname;
		 TextView date;
		 TextView content;
		 GridView imgList;
		 LinearLayout l_voice;	
		 TextView voice_time;
		 ImageButton voice;
	 }
	SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public RepliesListAdapter(Context context,RepliesList data) {
		_context=context;			
		list=data;
		// Loads chatto_voice_playing_f1 to f3 by name, 150 ms each; a missing name gives id 0,
		// which getDrawable rejects with Resources.NotFoundException.
		for(int i = 1; i<=3 ; i++){
			int id = _context.getResources().getIdentifier("chatto_voice_playing_f"+i,
					"drawable",
					_context.getPackageName());
			Drawable drawable = _context.getResources().getDrawable(id);
			      animationDrawable.addFrame(drawable, 150);  
		}
		// The animation loops until stop() is called.
		animationDrawable.setOneShot(false); 
	}

	@Override
	public int getCount() {
		return list.getReplieInfos().size();
	}

	@Override
	public ReplieInfo getItem(int position) {
		return list.getReplieInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	RepliesList list;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item=null;
		if (convertView != null) {
			item = (ViewItem) convertView.getTag();
		} else {
			item = new ViewItem();		
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.list_replies, null);				
			item.layout= (LinearLayout) convertView.findViewById(R.id.layout);
			item.icon=(ImageView) convertView.findViewById(R.id.img_icon);
			item.nickname=(TextView) convertView.findViewById(R.id.text_nickname);
			item.date=(TextView) convertView.findViewById(R.id.text_date);
			item.content=(TextView) convertView.findViewById(R.id.text_content);
			item.imgList=(GridView) convertView.findViewById(R.id.grid_imglist);
			item.l_voice=(LinearLayout) convertView.findViewById(R.id.layout_voice);
			item.voice_time=(TextView) convertView.findViewById(R.id.text_voice_time);
			item.voice=(ImageButton) convertView.findViewById(R.id.btn_voice);
			convertView.setTag(item);
		}
		// The ID is compared as a string; a spacer is 5 pixels tall and invisible but still takes
		// its space.
		if(getItem(position).getID().equals("-100")){
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
					5);			
			convertView.setLayoutParams(params);
			convertView.setVisibility(View.INVISIBLE);
		}else{
		// A row recycled from a spacer gets its full height and its visibility back.
		convertView.setLayoutParams(new AbsListView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
				GridView.LayoutParams.WRAP_CONTENT));
		convertView.setVisibility(View.VISIBLE);
		String imgUrl=ApiName.urlUserPhoneSource+getItem(position).getUserPhoto();
		// The avatar is resized to 50 by 50 pixels before centre-cropping.
		int width=50;
		Picasso.with(_context).load(Uri.parse(imgUrl))
		.placeholder(R.drawable.img_index_none)
		.error(R.drawable.img_index_none)
		.resize(width, width)
		.centerCrop()
		.into(item.icon);
		item.nickname.setText(getItem(position).getNickName());
		Date createTime=DateUtils.strToDateLong(getItem(position).getCreateDate());
		item.date.setText(formatter.format(createTime));
		
		// All three bodies are hidden first because a recycled row may still show another type's
		// body; a type outside 0 to 2 leaves them all hidden.
		item.content.setVisibility(View.GONE);
		item.imgList.setVisibility(View.GONE);
		item.l_voice.setVisibility(View.GONE);

		// A final copy lets the listener reach the button of this bind.
		final ViewItem itemHolder=item;
		item.voice.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {			
                
			    // An empty reply does nothing on tap.
			    if(!getItem(position).getReplies().equals("")){
			       String path=ApiName.urlReplieAudioSource+getItem(position).getReplies();
	                itemHolder.voice.setBackgroundDrawable(animationDrawable);
	    			playMusic(view, path);
			    }	  
			}

		});		
		String replies=getItem(position).getReplies();
		int ReplieType=getItem(position).getReplieType();
		switch(ReplieType){
			case 0:
				item.content.setVisibility(View.VISIBLE);
				item.content.setText(getItem(position).getReplies());
		    break;
			case 1:
				item.imgList.setVisibility(View.VISIBLE);
				String[] imgs;
				ArrayList<String> list=new ArrayList<String>();
				// Image names are comma-separated; split drops trailing empty parts, so
				// "a.jpg,b.jpg," gives two names, and a value without a comma gives one.
				if(replies.contains(",")){
					imgs=replies.split(",");
				}else{
					imgs=new String[]{replies};
				}
				for(String img:imgs){
					list.add(img);
				}
		        // A new grid adapter is made on each bind with this row's names.
		        repliesImgAdapter=new RepliesImgAdapter(_context, list, R.layout.grid_replies_img);  	
			    item.imgList.setAdapter(repliesImgAdapter);	
		        // The grid's height is set from its children so all thumbnails show inside the
		        // list row.
		        CommonUtils.setGridViewHeightBasedOnChildren(item.imgList);
		        break;
			case 2:
				item.l_voice.setVisibility(View.VISIBLE);
				// The duration text is followed by three spaces.
				item.voice_time.setText(getItem(position).getReplieTime()+"   ");
		        break;
			default:
		    break;
		}
		}	
		return convertView;
	}
	private void stop() {
		
	}

	/**
	 * Stops any current playback, then restarts the animation and plays path on the shared player;
	 * prepare() blocks until the source is ready. The completion listener is set on every call, so
	 * it resets the view from the latest tap.
	 */
	private void playMusic(final View v, String path) {	
		try {
			    if (mMediaPlayer.isPlaying()) {  
			        mMediaPlayer.stop();  
                    animationDrawable.stop();
			    }
                 
		        animationDrawable.start();
		        mMediaPlayer.reset();// 把各项参数恢复到初始状态  
			    mMediaPlayer.setDataSource(path);  
			    mMediaPlayer.prepare(); // 进行缓冲  
			    mMediaPlayer.start();// 开始播放  
			  
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
			  
				  @Override  
				  public void onCompletion(MediaPlayer mp) {   
					animationDrawable.stop(); 		  
					v.setBackgroundResource(R.drawable.chatto_voice_playing);     
				  }  
			  
				});  
		} catch (Exception e) {	
			// On any failure, such as a bad URL or a failed prepare, the animation stops and the
			// tapped button gets its still icon back.
			e.printStackTrace();
			animationDrawable.stop();  
			v.setBackgroundResource(R.drawable.chatto_voice_playing); 
		}
	}
}
