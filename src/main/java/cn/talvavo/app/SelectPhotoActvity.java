package cn.talvavo.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.base.BaseActivity;
import cn.talvavo.img.CommonAdapter;
import cn.talvavo.img.ViewHolder;
import cn.talvavo.ui.CustomToast;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.util.ScreenUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures on the device, newest first. A tap ticks or unticks one; the confirm button
 * returns the ticked paths as the "imgList" extra with RESULT_OK.
 */
public class SelectPhotoActvity extends BaseActivity {
	GridView gridView;
	CommonAdapter<String> adapter;
	ArrayList<String> mImgPaths;
	ArrayList<String> mSelectedImage = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);
		setView();
		setListener();
		new ImgListTask().execute();
	}

	private void setView() {
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("选择图片");
		titlebar_right.setText("确定");
		titlebar.setBackgroundResource(R.drawable.bg_top);

		gridView = (GridView) findViewById(R.id.gridView);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mImgPaths.get(position);
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
				} else {
					mSelectedImage.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.titlebar_right:
				goToConfirm();
				break;
			}
		}
	};

	protected void goToConfirm() {
		if (mSelectedImage.size() == 0) {
			CustomToast.show("请选择图片！");
			return;
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("imgList", mSelectedImage);
		setResult(RESULT_OK, data);
		finish();
	}

	private void setGridView() {
		// Square thumbnails, three to a row.
		final int width = ScreenUtils.getInstance().getWidth() / 3;
		adapter = new CommonAdapter<String>(this, mImgPaths, R.layout.item_select_photo) {
			@Override
			public void convert(ViewHolder helper, String item) {
				ImageView item_img = (ImageView) helper.getView(R.id.item_img);
				item_img.getLayoutParams().height = width;
				Picasso.with(SelectPhotoActvity.this).load(new File(item))
						.placeholder(R.drawable.img_photo_none)
						.error(R.drawable.img_photo_none)
						.resize(width, width)
						.centerCrop()
						.into(item_img);
				((CheckBox) helper.getView(R.id.check_select)).setChecked(mSelectedImage.contains(item));
			}
		};
		gridView.setAdapter(adapter);
	}

	class ImgListTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (lDialog == null) {
				lDialog = new LoadingDialog(SelectPhotoActvity.this);
			}
			lDialog.show();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> imgPaths = new ArrayList<String>();
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// query gives null when there is no media provider.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					imgPaths.add(cursor.getString(0));
				}
				cursor.close();
			}
			return imgPaths;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			lDialog.dismiss();
			mImgPaths = result;
			if (mImgPaths.size() == 0) {
				CustomToast.show("没有找到图片！");
			}
			setGridView();
		}
	}
}
