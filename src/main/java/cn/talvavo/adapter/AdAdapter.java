/*
 * Supplies the image rows for an advertising gallery from a held AdvertisingList, with count and
 * items read straight from its detail list and each row's id equal to its position. Each row
 * reuses a recycled view through its ViewItem tag and builds the picture address from the
 * advertising source prefix plus the item's image name. It then hands the address to Picasso,
 * sized by the AType mode given at construction. Mode 1 gives a 3:1 strip three quarters of the
 * screen wide, and mode 2 a 2:1 picture at full width; for any other value the recycled image is
 * left as it was.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.dataclass.AdvertisingDetail;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.util.ScreenUtils;

import com.squareup.picasso.Picasso;

/** 首页 广告 图片集 
 * */
public class AdAdapter extends BaseAppAdapter {

	/**
	 * Kept by reference, and count and items are read from it on every call, so changes to its
	 * detail list show on the next refresh.
	 */
	AdvertisingList list;
	/**
	 * Picks the image sizing in getView; the default of 1 is always replaced by the constructor
	 * argument.
	 */
	int AType=1;
	public AdAdapter(Context context,AdvertisingList list,int AType) {
		_context = context;
		this.list = list;
		this.AType = AType;

	}

	@Override
	public int getCount() {
		return list.getAdvertisingDetails().size();
	}

	@Override
	public AdvertisingDetail getItem(int position) {
		return list.getAdvertisingDetails().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem item;
		// The holder was stored as the tag when the row was first inflated, so findViewById runs
		// only once per row view.
		if (convertView != null) {
			item = (ViewItem) convertView.getTag();
		} else {
			item = new ViewItem();
			convertView = LayoutInflater.from(_context).inflate(
					R.layout.gallery_ad, null);
			item.img = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(item);
		}
		// 图片地址：广告资源地址 + 图片名
		String img_url = ApiName.urlAdvertisingSource+getItem(position).getImgUrl();
		if(AType==1){
			// A 3:1 banner at three quarters of the screen width: a 1080 px screen gives 810 x
			// 270, cropped to fill.
			int with = ScreenUtils.getInstance().getWidth() * 3 / 4;
			int height = ScreenUtils.getInstance().getWidth() / 4;
			Picasso.with(_context)
			.load(Uri.parse(img_url))
			.placeholder(R.drawable.img_left_guanggao_none)
			.error(R.drawable.img_left_guanggao_none)
			.resize(with, height)
			.centerCrop()
			.into(item.img);
		}else if(AType==2){
			
			// Full screen width with half that height gives a 2:1 picture: a 1080 px screen yields
			// 1080 x 540, cropped to fill.
			int with = ScreenUtils.getInstance().getWidth();
			int height = ScreenUtils.getInstance().getWidth() / 2;
			
			Picasso.with(_context)
			.load(Uri.parse(img_url))
			.placeholder(R.drawable.img_index_none)
			.error(R.drawable.img_index_none)
			.resize(with, height)
			.centerCrop()
			.into(item.img);
		}
		return convertView;
	}

	private class ViewItem {
		ImageView img, del;
	}
}
