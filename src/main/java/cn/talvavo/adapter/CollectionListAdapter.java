/*
 * Lists a user's program favourites, opens the matching detail screen when a row is tapped, and
 * removes a favourite through a background request. A row's delete button shows either when isShow
 * is set for the whole list or when the touch listener sees a horizontal swipe of more than 25 px.
 * curDel_btn remembers the last button revealed so the next tap or swipe can hide it. Pressing
 * delete sends a logged-out user to the login screen. Otherwise CancelCollectionTask posts the
 * removal behind a loading dialog and, on an OK status, drops the item from the shared list and
 * refreshes the rows.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvavo.app.LogActivity;
import cn.talvavo.app.MaiBoItemActivity;
import cn.talvavo.app.MaiUnionItemActivity;
import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.ProgramCollection;
import cn.talvavo.dataclass.ProgramCollectionList;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.ScreenUtils;

import com.squareup.picasso.Picasso;

/** 节目 收藏列表 
 * */
public class CollectionListAdapter extends BaseAppAdapter {

	ProgramCollectionList programCollectionList;
	public CollectionListAdapter(Context context,
			ProgramCollectionList programCollectionList) {
		_context = context;

		this.programCollectionList = programCollectionList;
	}
	
	// 收藏删除 按钮
	 Button curDel_btn;
	/**
	 * Only stored and returned by this adapter; nothing in it reads the value.
	 */
	private int selposition;// 点击加载更多ListView显示的位置
	
	
	public int getSelposition() {
		return selposition;
	}

	public void setSelposition(int selposition) {
		this.selposition = selposition;
	}

	/** 是否为删除状态 */
	Boolean isShow = false;
	public Boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}

	
	@Override
	public int getCount() {
		return programCollectionList.getProgramCollections().size();
	}

	@Override
	public ProgramCollection getItem(int position) {
		return programCollectionList.getProgramCollections().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	/**
	 * Finger-down x coordinate, shared by the touch listeners of all rows because it is an adapter
	 * field; ACTION_DOWN sets it and UP or CANCEL compares against it.
	 */
	float x;
	private float ux;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewClass view;
		if(convertView==null){
			convertView = LayoutInflater.from(_context).inflate(R.layout.listview_collection, null);
			view = new ViewClass();
			view.text_title = (TextView) convertView.findViewById(R.id.item_title);
			view.text_subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
			view.text_time = (TextView) convertView.findViewById(R.id.item_time);
			view.image = (ImageView) convertView.findViewById(R.id.item_image);
			view.del = (Button) convertView.findViewById(R.id.del);
			convertView.setTag(view);
		}else{
			view = (ViewClass) convertView.getTag();
			
		}
		
		// Set on every bind because a recycled row view keeps whatever visibility its previous row
		// left behind.
		if(getIsShow()){
			view.del.setVisibility(View.VISIBLE);
		}else{
			view.del.setVisibility(View.GONE);
		}
		
		// 图片地址：节目图片资源地址 + 图片名
		final String img_url = ApiName.urlImageSource+programCollectionList.getProgramCollections().get(position).getProgramImg();
		
		view.image.setTag(img_url);
		// Thumbnail one fifth of the screen width at a 5:3 ratio: 1080 px gives 216 x 129, since
		// 3240 / 25 truncates from 129.6.
		int with = ScreenUtils.getInstance().getWidth() / 5;
		int height = ScreenUtils.getInstance().getWidth() * 3 / 25;
		Picasso.with(_context)
				.load(Uri.parse(img_url))
				.placeholder(R.drawable.img_collect_photo_none)
				.error(R.drawable.img_collect_photo_none)
				.resize(with, height)
				.centerCrop()
				.into(view.image);
		view.text_title.setText(getItem(position).getProgramName());// 节目名称
		view.text_subtitle.setText(getItem(position).getBProgramName());// 版本名称
		view.text_time.setText(getItem(position).getCreateDate());// 更新时间
		// Final copy so the click listener can reach this row's holder.
		final ViewClass viewHolder = view;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// curDel_btn stays null until the first swipe, and the catch absorbs that case so
				// the tap still goes on to navigation.
				try {
					curDel_btn.setVisibility(View.GONE);// 删除按钮状态恢复隐藏
					viewHolder.del.setVisibility(View.GONE);// 删除按钮状态恢复隐藏
				} catch (Exception e) {
				}
				
				
				// Type 0 opens the 麦搏 screen with an extra ParentName, and 1 to 3 open the 麦联
				// screen; for any other type setClass is never called, yet the ID, type and name
				// extras are still added and startActivity still runs.
				int ProgramType = getItem(position).getProgramType();// 节目类型，0是麦搏，1到3是麦联
				Intent intent = new Intent();
				 switch (ProgramType) {
				case 0:// 麦搏
					intent.setClass(_context, MaiBoItemActivity.class);
					// 父辈字段
					intent.putExtra("ParentName", getItem(position).getProgramName());
					break;
				case 1:// 麦联 - 视频
					intent.setClass(_context, MaiUnionItemActivity.class);
					break;
				case 2:// 麦联 - 文章
					intent.setClass(_context, MaiUnionItemActivity.class);
					break;
				case 3:// 麦联 - 图集
					intent.setClass(_context, MaiUnionItemActivity.class);
					break;
				default:
					break;
				}
				 
				intent.putExtra("ID", getItem(position).getID());
				// Passed as a string extra, so type 2 arrives as "2".
				intent.putExtra("ProgramType", ProgramType+"");
				intent.putExtra("ProgramName", getItem(position).getProgramName());
				_context.startActivity(intent);
			}
		});
		view.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curDel_btn!=null){
					curDel_btn.setVisibility(View.GONE);// 删除按钮状态恢复隐藏
				}
				
				// The login state is checked at press time, so a user who logs out while the list
				// is open is sent to LogActivity instead of deleting.
				if(!LocalData.getInstance().getUserInfo().isLogin()){
					Intent intent = new Intent(_context,LogActivity.class);
					_context.startActivity(intent);
				}else{
					// 收藏删除
					new CancelCollectionTask().execute(position);
				}
			}
		});
		
		
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the holder from the touched view's own tag, so it belongs to whatever row
				// the recycled view shows now.
				final ViewClass viewHolder = (ViewClass) v.getTag();
				
				if(event.getAction()== MotionEvent.ACTION_DOWN){
					x=event.getX();
				}else if(event.getAction()== MotionEvent.ACTION_UP){
					
					ux=event.getX();
					// Swipe test on release: down at 100 and up at 130 gives 30 > 25 and toggles
					// the button, while up at 120 gives 20, falls through to return false and lets
					// the click listener fire.
					if(viewHolder.del!=null && Math.abs(x-ux)>25){
						// 弹出删除按钮
						if(viewHolder.del.getVisibility()==View.VISIBLE){
							if(curDel_btn!=null){
								curDel_btn.setVisibility(View.GONE);// 上一个删除按钮状态恢复不可见
							}
						}else{
							viewHolder.del.setVisibility(View.VISIBLE);
						}
						
						// Remembered so the next swipe, tap or delete press can hide it.
						curDel_btn = viewHolder.del;// 上一个删除按钮状态
						// Consuming the release keeps a swipe from also counting as a click.
						return true;
					}
				
				}else if(event.getAction()== MotionEvent.ACTION_CANCEL){
					// ACTION_CANCEL arrives when a parent such as the list takes over the gesture,
					// and it gets the same swipe test; the try absorbs the case where nothing has
					// been remembered yet.
					ux=event.getX();
					if(viewHolder.del!=null && Math.abs(x-ux)>25){
						try {
							if(viewHolder.del.getVisibility()==View.VISIBLE){
								curDel_btn.setVisibility(View.GONE);// 上一个删除按钮状态恢复不可见
							}else{
								viewHolder.del.setVisibility(View.VISIBLE);
							}
							
							curDel_btn = viewHolder.del;// 上一个删除按钮状态
						} catch (Exception e) {
						}
						return true;
					}
				}else if(event.getAction()== MotionEvent.ACTION_MOVE){
					// Moves are never consumed, so the list underneath can still scroll.
					return false;
				}
				return false;
			}
		});
		return convertView;
	}
	 
	/** 收藏删除*/
	class CancelCollectionTask extends AsyncTask<Integer, Void, DataResult> {
		/**
		 * The position is kept on the task so onPostExecute removes the same index whose ID was
		 * sent.
		 */
		int pos=0;
		String ID= "",ProgramType="",UID="";
		@Override
		protected DataResult doInBackground(Integer... params) {

			pos = params[0];
			this.ID = getItem(pos).getID();
			this.ProgramType = getItem(pos).getProgramType()+"";
			this.UID=LocalData.getInstance().getUserInfo().getUid();
			return GetReturnData.CancelCollection(ID, ProgramType, UID);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// One dialog is created lazily per adapter and shared by every delete task.
			if (lDialog == null) {
				lDialog = new LoadingDialog(_context);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			lDialog.dismiss();

			// The server message is shown only when disposeDataException returns false for the
			// result.
			if (!CommonUtils.disposeDataException(result)) {
				CustomToast.show(result.getMessage());

				if (result.getStatus() == DataResult.RESULT_OK ) {
					// 删除收藏成功，移除该项
					programCollectionList.getProgramCollections().remove(pos);
					notifyDataSetChanged();
				
				}

			}
		}

	}
	LoadingDialog lDialog;
	
	class ViewClass {
		TextView text_title,text_subtitle,text_time;
		ImageView image;
		Button del;
	}

}
