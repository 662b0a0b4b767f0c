package cn.talvavo.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.adapter.ImgGalleryAdapter;
import cn.talvavo.base.BaseActivity;
import cn.talvavo.ui.CustomGallery;

import java.util.ArrayList;

/**
 * Shows a reply's pictures ("imgLists" extra, file names under ApiName.urlRepliePicSource) full
 * size, one a page.
 */
public class AttachmentListActivity extends BaseActivity {
	CustomGallery galleryimg;
	ArrayList<String> imgLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachment_list);
		imgLists = getIntent().getStringArrayListExtra("imgLists");
		setView();
		setListener();
	}

	private void setView() {
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("查看图片");
		titlebar.setBackgroundResource(R.drawable.bg_top);

		galleryimg = (CustomGallery) findViewById(R.id.gallery_img);
		galleryimg.setAdapter(new ImgGalleryAdapter(this, imgLists));
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			}
		}
	};
}
