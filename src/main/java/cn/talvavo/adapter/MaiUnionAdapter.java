/*
 * Binds a grid of programs. Each cell shows a square cover image, the program name, and its reply
 * and praise counts from ProgramDetail.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ProgramDetail;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.util.ScreenUtils;

import com.squareup.picasso.Picasso;

/** 麦联节目 列表
 * */
public class MaiUnionAdapter extends BaseAppAdapter {

	public MaiUnionAdapter(Context context, ProgramList list) {

		_context = context;
		this.list = list;
	}

	/**
	 * Declared after the constructor but assigned there, and read again on every count and item
	 * call.
	 */
	ProgramList list;
	 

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem item;
		// Reuses the holder stored as the tag, so the four views are found only once per cell.
		if (convertView != null) {
			item = (ViewItem) convertView.getTag();
		} else {
			item = new ViewItem();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.grid_maiunion, null);
			item.img = (ImageView) convertView.findViewById(R.id.item_img);
			item.title = (TextView) convertView.findViewById(R.id.text_title);
			item.comment = (TextView) convertView
					.findViewById(R.id.text_comment);
			item.zan = (TextView) convertView.findViewById(R.id.text_zan);
			convertView.setTag(item);
		}
		// 图片地址：节目图片资源地址 + 图片名
		String imgUrl = ApiName.urlImageSource
				+ getItem(position).getProgramImage();

		// Two columns share the screen width less 20 px: 1080 gives (1080 - 20) / 2 = 530, and the
		// cover is cropped to a 530 x 530 square.
		int with = (ScreenUtils.getInstance().getWidth() - 20) / 2;
		Picasso.with(_context).load(Uri.parse(imgUrl))
		.placeholder(R.drawable.img_index_none)
		.error(R.drawable.img_index_none)
		.resize(with, with).centerCrop().into(item.img);
			

		item.title.setText(getItem(position).getProgramName());
		// Appending a space turns the count into text; passing a bare int to setText would be read
		// as a string resource id.
		item.comment.setText(getItem(position).getRepliesCount() + " ");
		item.zan.setText(getItem(position).getPraiseCount() + " ");

		return convertView;
	}

	private class ViewItem {
		ImageView img;
		TextView title, comment, zan;
	}
}
