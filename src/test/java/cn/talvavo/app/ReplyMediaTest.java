/*
 * Tests picture and voice replies end to end. photo() saves real pictures in the device's media
 * store. They are ticked in SelectPhotoActvity and handed back to MaiBoItemActivity, which reduces
 * them into ImageUtils.CACHE_IMG_PATH and sends them. The test then compares the reduced files
 * with what the server returns for the reply's names, and opens them full size in
 * AttachmentListActivity. A voice held over a second on MaiUnionItemActivity must match a file in
 * the voice cache and play through the latest ShadowMediaPlayer. The last test holds the AsyncTask
 * executor to show that, on both reply pages, the reduction runs in the background under a dialog.
 */
package cn.talvavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import cn.talvavo.AppCase;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.ReplieInfo;
import cn.talvavo.host.Host;
import cn.talvavo.util.ImageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

/** Jobs 8 and 9: pictures picked on the device and a recorded voice go up with a reply, show and play. */
public class ReplyMediaTest extends AppCase {

	/** What the stand-in server keeps under that address. */
	private static byte[] stored(String url) throws IOException {
		// Reads the whole response into memory; try-with-resources closes the stream even if
		// reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A real picture saved on the device through its media store, newest first; its path as the store gives it. */
	private static String photo(String name, int color, int modified) throws IOException {
		// The inserted row gives the picture its name, type, folder and modification time. A is
		// saved with 3, b with 2, c with 1, so the picker lists them a, b, c.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
		row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		String path;
		// The DATA column gives the file path the store assigned to the new row.
		try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			cursor.moveToFirst();
			path = cursor.getString(0);
		}
		new File(path).getParentFile().mkdirs();
		// The row has no bytes of its own, so a 64x48 PNG in a solid colour is written to that
		// path. Different colours keep the reduced copies different.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	@Test
	public void pickedPhotosGoUpShowAndOpenFullSize() throws IOException {
		List<String> photos = Arrays.asList(photo("a.png", Color.RED, 3), photo("b.png", Color.GREEN, 2), photo("c.png", Color.BLUE, 1));
		loggedIn();
		MaiBoItemActivity page = LiveProgrammeTest.page("早安麦播", "1");
		page.text_inputimg.performClick();
		Intent pick = next(page);
		assertEquals(SelectPhotoActvity.class.getName(), pick.getComponent().getClassName());

		// the picker lists the device's pictures; the ticked ones go back
		SelectPhotoActvity picker = open(SelectPhotoActvity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		assertTrue(settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		picker.findViewById(R.id.titlebar_right).performClick();
		// Confirming with nothing ticked must only toast and return nothing.
		assertEquals("请选择图片！", toast());
		grid.performItemClick(null, 0, 0);
		// Grid positions 0 and 2 are a.png and c.png, the newest and oldest pictures.
		grid.performItemClick(null, 2, 2);
		picker.findViewById(R.id.titlebar_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList(photos.get(0), photos.get(2)), picked.getStringArrayListExtra("imgList"));

		// the page sends them, reduced, and the reply shows them
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, picked);
		// Reply type 1 is a picture reply; it lands at the top of the list.
		assertTrue(settle(() -> page.repliesList.getReplieInfos().get(0).getReplieType() == 1));
		assertEquals("评论成功", toast());
		// The reply text holds the server's names for the pictures, separated by commas.
		String[] names = page.repliesList.getReplieInfos().get(0).getReplies().split(",");
		assertEquals(2, names.length);
		// the server keeps the reduced pictures as they were sent, in the order picked
		List<String> sent = new ArrayList<>(), kept = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// The reduced copy keeps the original file name under CACHE_IMG_PATH. Index 2 * i
			// gives 0 and 2, the picked a.png then c.png.
			sent.add(Base64.getEncoder().encodeToString(Files.readAllBytes(new File(ImageUtils.CACHE_IMG_PATH + new File(photos.get(2 * i)).getName()).toPath())));
			kept.add(Base64.getEncoder().encodeToString(stored(ApiName.urlRepliePicSource + names[i])));
		}
		// Two distinct encodings make the order check below meaningful.
		assertEquals(2, new HashSet<>(sent).size());
		assertEquals(sent, kept);

		// a tapped picture opens all the reply's pictures full size
		View row = page.repliesListAdapter.getView(0, null, page.actualListView);
		GridView pictures = (GridView) row.findViewById(R.id.grid_imglist);
		assertEquals(2, pictures.getAdapter().getCount());
		// Tapping the second picture must still pass the names of all of the reply's pictures.
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_img).performClick();
		Intent full = next(page);
		assertEquals(Arrays.asList(names), full.getStringArrayListExtra("imgLists"));
		AttachmentListActivity attachments = open(AttachmentListActivity.class, full);
		assertEquals(2, attachments.galleryimg.getAdapter().getCount());
		assertEquals(names[1], attachments.galleryimg.getAdapter().getItem(1));
	}

	@Test
	public void recordedVoiceGoesUpShowsAndPlays() throws IOException {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media player created gets its shadow recorded, so the last one is the player the
		// reply's voice button made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		loggedIn();
		Intent intent = intent(MaiUnionItemActivity.class);
		intent.putExtra("ID", "107");
		intent.putExtra("ProgramType", "1");
		intent.putExtra("ProgramName", "毕业季");
		MaiUnionItemActivity page = open(MaiUnionItemActivity.class, intent);
		assertTrue(settle(() -> page.repliesListAdapter != null));
		// The ID "-100" marks the placeholder a programme without replies lists.
		assertEquals("-100", page.repliesList.getReplieInfos().get(0).getID());

		// held for more than a second and let go on the button
		page.text_inputsound.performClick();
		assertTrue(settle(() -> page.img_sound.getHeight() > 0));
		float x = page.img_sound.getWidth() / 2f, y = page.img_sound.getHeight() / 2f;
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		long down = System.currentTimeMillis();
		// Waiting 1200 ms of wall time while held makes the recording pass one second, so the
		// reply records a length of 1.
		settle(() -> System.currentTimeMillis() - down >= 1200);
		page.img_sound.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(settle(() -> page.repliesList.getReplieInfos().get(0).getReplieType() == 2));
		assertEquals("评论成功", toast());
		// the first reply takes the place of the placeholder
		assertEquals(1, page.repliesList.getReplieInfos().size());
		ReplieInfo voice = page.repliesList.getReplieInfos().get(0);
		assertEquals(1, voice.getReplieTime());
		String url = ApiName.urlReplieAudioSource + voice.getReplies();
		byte[] kept = stored(url);
		boolean recorded = false;
		// The recording must match, byte for byte, one of the files in the voice cache.
		for (File file : new File(ApiName.CACHE_SAVE_VOICE_PATH).listFiles()) {
			recorded |= Arrays.equals(Files.readAllBytes(file.toPath()), kept);
		}
		assertTrue(kept.length > 0 && recorded);

		// the reply's voice plays when tapped
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View row = page.repliesListAdapter.getView(0, null, page.actualListView);
		assertTrue(Host.screen(row).contains("1"));
		row.findViewById(R.id.btn_voice).performClick();
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	/** Hands the page a picked picture while the app's background work is held there: says whether the page then shows its dialog with the picture not reduced yet. */
	private static boolean reducesInTheBackground(Activity page, String picture, List<Runnable> held) {
		// The reduced copy is deleted first, so its absence afterwards shows the reduction has not
		// run yet.
		File reduced = new File(ImageUtils.CACHE_IMG_PATH + new File(picture).getName());
		reduced.delete();
		page.findViewById(R.id.text_inputimg).performClick();
		Intent picked = new Intent().putStringArrayListExtra("imgList", new ArrayList<>(Arrays.asList(picture)));
		// Background tasks are collected into held instead of being run, so the reduction waits
		// until the caller runs them.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			shadowOf(page).receiveResult(next(page), Activity.RESULT_OK, picked);
			// A visible dialog and no reduced file show the page only starts the reduction and
			// leaves it to the background task.
			return ShadowDialog.getLatestDialog().isShowing() && !reduced.exists();
		} finally {
			// The executor is restored even if the result fails, so other work is no longer held.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void pickedPhotosAreReducedOffTheScreensThreadUnderItsDialog() throws IOException {
		// Modified time 4 makes this picture the newest in the store.
		String picture = photo("d.png", Color.YELLOW, 4);
		loggedIn();
		MaiUnionItemActivity detail = ProgrammeDetailTest.page("104", "1", "街头好声音");
		MaiBoItemActivity live = LiveProgrammeTest.page("早安麦播", "1");
		// The same picture is handed to both pages; each run deletes the reduced copy again.
		for (Activity page : new Activity[] {live, detail}) {
			List<Runnable> held = new ArrayList<>();
			assertTrue(reducesInTheBackground(page, picture, held));
			// Running the held tasks finishes the reduction and the send, which the success toast
			// confirms.
			held.forEach(Runnable::run);
			assertTrue(settle(() -> "评论成功".equals(toast())));
			// Resetting the toasts keeps the next page's check from seeing this page's toast.
			ShadowToast.reset();
		}
	}
}
