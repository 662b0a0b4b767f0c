/*
 * Feeds a gallery that shows pictures enlarged to screen size from a list of picture names. Each
 * row builds the address from the reply picture prefix and asks Universal Image Loader for a
 * bitmap aimed at the screen's width and height. The options for that request are built once in
 * the constructor. A listener puts the bitmap into the row only while the row's tag still holds
 * that address. A null list gives a count of zero.
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvavo.app.R;
import cn.talvavo.base.BaseAppAdapter;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.util.ScreenUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/** 文字广播 图片集/圈子 放大
 * */
public class ImgGalleryAdapter extends BaseAppAdapter {

	ArrayList<String> imgList;
	 /**
	  * Built once and shared by every load. Disk caching is on and memory caching off, so
	  * revisited pictures are decoded again from disk. RGB_565 uses 2 bytes a pixel, and
	  * IN_SAMPLE_POWER_OF_2 subsamples by halves. The Handler binds to the thread that runs the
	  * constructor.
	  */
	 DisplayImageOptions options;
	
    
	public ImgGalleryAdapter(Context context, ArrayList<String> imgList) {
		
		// 初始化  DisplayImageOptions
		 options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_left_guanggao_none) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.img_left_guanggao_none) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.img_left_guanggao_none) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			 .displayer(new SimpleBitmapDisplayer())
			.handler(new Handler())
			.build();// 开始构建
		 
		this.imgList = imgList;
		_context = context;
	}
	 

	@Override
	public int getCount() {
		// A null list is tolerated only here; getItem and getView index the list directly.
		return imgList == null ? 0 : imgList.size();
	}

	@Override
	public String getItem(int position) {
		return imgList.get(position);// 圈子
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewClass vClass; 
		if(convertView == null){
			convertView = LayoutInflater.from(_context).inflate(R.layout.gallery_row_img_layout, null);
			vClass = new ViewClass();
			vClass.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(vClass);
		}else{
			vClass = (ViewClass) convertView.getTag();
		}
		String img_url = ApiName.urlRepliePicSource+imgList.get(position);
//		图片集 - 放大显示 - 屏幕宽高
		int with = ScreenUtils.getInstance().getWidth();
		
		// Full screen height as well, so the decode target is the whole screen: 1080 x 1920 on
		// such a device.
		int height = ScreenUtils.getInstance().getHeight();
		// CENTER_INSIDE shrinks a picture larger than the view to fit whole but never enlarges a
		// smaller one.
		vClass.item_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		// 设置 显示大小
		 ImageSize targetSize = new ImageSize(with, height);
		 final ViewClass viewHolder = vClass;
		 // loadImage is not tied to the view, so the view shows the stub until its bitmap comes and
		 // is tagged with its address: a late load for a picture the row showed before is dropped.
		 viewHolder.item_img.setImageResource(R.drawable.img_left_guanggao_none);
		 viewHolder.item_img.setTag(img_url);
		 ImageLoader.getInstance().loadImage(img_url, targetSize, options, new SimpleImageLoadingListener() {
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    	// Compares the finished address with the row's current tag, so a bitmap only lands
		    	// in the row still waiting for it.
		    	if (imageUri.equals(viewHolder.item_img.getTag())) {
		    		viewHolder.item_img.setImageBitmap(loadedImage);
		    	}
		    }
		});
		 
		return convertView;
	}

	
	private class ViewClass{
		ImageView item_img;
	}
}
