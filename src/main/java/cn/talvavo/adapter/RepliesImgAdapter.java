/*
 * Fills a grid cell with a square thumbnail of one reply image, loaded by Picasso from
 * urlRepliePicSource plus the image name. Tapping the thumbnail opens AttachmentListActivity with
 * the whole list of names under "imgLists".
 */
package cn.talvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.talvavo.app.AttachmentListActivity;
import cn.talvavo.app.R;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.img.CommonAdapter;
import cn.talvavo.img.ViewHolder;
import cn.talvavo.util.ScreenUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RepliesImgAdapter extends CommonAdapter<String> {
	Context mContext;
	public RepliesImgAdapter(Context context, ArrayList<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext=context;
		
	}

	@Override
	public void convert(ViewHolder helper,  String item) {
		
        
        // The placeholder is set first so a recycled cell does not show its previous image while
        // the new one loads.
        helper.setImageResource(R.id.item_img, R.drawable.img_photo_none);
        
        // A quarter of the screen width, used for both sides before centre-cropping; for example
        // 1080 gives 270.
        int width=ScreenUtils.getInstance().getWidth()*3/12;
		Picasso.with(mContext).load(Uri.parse(ApiName.urlRepliePicSource+item))
		.placeholder(R.drawable.img_photo_none)
		.error(R.drawable.img_photo_none)
		.resize(width, width)
		.centerCrop()
		.into((ImageView) helper.getView(R.id.item_img));
            
    	ImageView mImageView=(ImageView) helper.getView(R.id.item_img);
    	mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, AttachmentListActivity.class);
				// Every image of the reply is passed, not only the tapped one.
				intent.putStringArrayListExtra("imgLists", (ArrayList<String>) mDatas);
				mContext.startActivity(intent);	
			}
		});

	}

}
