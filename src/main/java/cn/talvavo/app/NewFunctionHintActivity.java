/*
 * Shows a swipeable picture gallery built from an advertising list fetched from the server.
 * onCreate reads the "type" extra, sets up the title bar to match it, wires the back buttons and
 * starts InfoTask. The task's background fetch stores the list in the advertisingList field. If
 * CommonUtils.disposeDataException accepts the result, onPostExecute prefetches a default image
 * and installs the gallery adapter. Each row shows a locally cached file when ImageUtils finds
 * one; otherwise ImageLoader downloads the image and a copy is saved. The page indicator follows
 * the selected item, and with type "FromStart" the last page shows a button that opens
 * MainActivity and closes this screen.
 */
package cn.talvavo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvavo.base.BaseActivity;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.service.MediaService;
import cn.talvavo.ui.CustomGallery;
import cn.talvavo.ui.LoadingDialog;
import cn.talvavo.ui.PageIndicatorView;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class NewFunctionHintActivity extends BaseActivity {
	CustomGallery galleryimg;
	PageIndicatorView view_page;
	AdvertisingList advertisingList;
	/**
	 * Three drawable ids for hint pictures; the gallery itself takes its images from the fetched
	 * list.
	 */
	int[] newFunctionHintPics = new int[] { R.drawable.hint_1, R.drawable.hint_2, R.drawable.hint_3 };
	int curPos = 0;
	String type;
	int CurrentPage = 1;
	int PageSize = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imggallery);
		initData();
		setView();
		setListener();
		new InfoTask().execute();
	}

	private void initData() {
		// The intent must carry extras with a "type" string, because setView and getView both call
		// equals on it.
		type = getIntent().getExtras().getString("type");
	}

	private void setView() {
		titlebar = (LinearLayout) this.findViewById(R.id.titlebar);
		titlebar_back = (Button) this.findViewById(R.id.titlebar_back);
		titlebar_right = (Button) this.findViewById(R.id.titlebar_right);
		titlebar_left = (Button) this.findViewById(R.id.titlebar_left);
		titlebar_name = (TextView) this.findViewById(R.id.titlebar_name);
		galleryimg = (CustomGallery) this.findViewById(R.id.gallery_img);
		galleryimg.setBackgroundColor(getResources().getColor(R.color.white));

		view_page = (PageIndicatorView) findViewById(R.id.view_page);

		// "FromSystemSet" shows the bar with a title and a left back button; any other type hides
		// the whole bar.
		if (type.equals("FromSystemSet")) {
			titlebar.setVisibility(View.VISIBLE);
			titlebar_right.setVisibility(View.INVISIBLE);
			titlebar_name.setText("引导");
			titlebar_name.setVisibility(View.VISIBLE);
			titlebar_left.setVisibility(View.VISIBLE);
			titlebar_left.setBackgroundResource(R.drawable.titlebtn_back);
		} else {
			titlebar.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		titlebar_left.setOnClickListener(onClickListener);
	}

	private void setGalleryView(final AdvertisingList result) {
		// getCount and getView read the advertisingList field rather than result; doInBackground
		// has already assigned it by the time onPostExecute calls this method.
		galleryimg.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewClass view;
				// The holder is built once per inflated row and kept as the view's tag, so
				// recycled rows skip the findViewById lookups.
				if (convertView == null) {
					convertView = LayoutInflater.from(NewFunctionHintActivity.this).inflate(
							R.layout.gallery_row_img_layout, null);
					view = new ViewClass();
					view.item_img = ((ImageView) convertView.findViewById(R.id.item_img));
					view.start_btn = ((Button) convertView.findViewById(R.id.start_btn));
					convertView.setTag(view);
				} else {
					view = (ViewClass) convertView.getTag();
				}

				// The relative image path from the list item is appended to the base URL. The
				// cache key is the text after the last '/'; for ".../ads/b.png" it is "b.png", and
				// a URL with no '/' uses the whole string because lastIndexOf returns -1.
				String imgUrl = ApiName.urlAdvertisingSource
						+ advertisingList.getAdvertisingDetails().get(position).getImgUrl();

				final String fileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
				String fullFilePath = ImageUtils.IsLoadingImageFileExist(fileName);
				ImageLoader loader = ImageLoader.getInstance();

				// A null or empty path means no cached copy exists, so the image is downloaded.
				if (fullFilePath == null || fullFilePath.equals("")) {
					// not cached yet: download, then store a local copy
					final ViewClass vc = view;
					// Only a completed load does any work; on failure or cancel the listener does
					// nothing.
					loader.displayImage(imgUrl, view.item_img, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							try {
								// Saving under the cache path lets the next getView for this file
								// take the local-file branch. An IOException is only printed, and
								// the bitmap is still shown.
								ImageUtils.saveBitmap(loadedImage, ImageUtils.CACHE_IMG_LOADING_PATH + fileName, true);
							} catch (IOException e) {
								e.printStackTrace();
							}

							// vc is the holder captured for this row; the callback's own view
							// parameter shadows the outer variable.
							vc.item_img.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

				} else {
					imgUrl = "file://" + fullFilePath;
					loader.displayImage(imgUrl, view.item_img);
				}

				// The listener is set on every call, so a recycled row always carries one.
				view.start_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToMainActivity();
					}
				});

				// With 3 items, only position 2 under type "FromStart" shows the button. The
				// explicit GONE branch matters because a recycled row may still be visible from
				// the last page.
				if (position == getCount() - 1 && type.equals("FromStart")) {
					view.start_btn.setVisibility(View.VISIBLE);
				} else {
					view.start_btn.setVisibility(View.GONE);
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return advertisingList.getAdvertisingDetails().size();
			}
		});

		galleryimg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				view_page.setCurrentPage(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Total pages equal the item count, and the indicator starts at curPos.
		view_page.setTotalPage(advertisingList.getAdvertisingDetails().size());
		view_page.setCurrentPage(curPos);

	}

	private class ViewClass {
		ImageView item_img;
		Button start_btn;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
			case R.id.titlebar_left:
				finish();
				break;
			}
		}
	};

	/**
	 * Requests page CurrentPage (1) of size PageSize (5) with advertising type "0", and keeps the
	 * result in the activity field as well as returning it.
	 */
	class InfoTask extends AsyncTask<Void, Void, AdvertisingList> {

		@Override
		protected AdvertisingList doInBackground(Void... params) {
			String AType = "0";
			advertisingList = GetReturnData.getAdvertisingList(String.valueOf(CurrentPage), String.valueOf(PageSize),
					AType);

			return advertisingList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The loading dialog is created on first use and reused on later runs.
			if (lDialog == null) {
				lDialog = new LoadingDialog(NewFunctionHintActivity.this);
			}
			lDialog.show();
		}

		@Override
		protected void onPostExecute(AdvertisingList result) {
			lDialog.dismiss();
			// Only when disposeDataException returns false is the gallery built; otherwise the
			// screen stays without an adapter.
			if (!CommonUtils.disposeDataException(result)) {
				loadCahchePic();
				setGalleryView(result);
			}
		}

	}

	public void loadCahchePic() {
		if (ApiName.defaultMediaLoadingUrl != null && !ApiName.defaultMediaLoadingUrl.equals("")) {
			// fetch() downloads into Picasso's cache without a target; the call is skipped when
			// the URL is null or empty.
			Picasso.with(this).load(Uri.parse(ApiName.defaultMediaLoadingUrl)).fetch();
		}

	}

	public void goToMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Finishing means Back from MainActivity does not return to the guide pages.
		finish();
	}

	private void startService() {
		// Starts MediaService with an explicit intent and no extras.
		Intent i = new Intent(this, MediaService.class);
		this.startService(i);
	}

}
