package cn.talvavo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talvavo/cache/";
	/** Start and loading images (ads), kept by file name. */
	public static final String CACHE_IMG_LOADING_PATH = ROOT + "loading/";
	/** Images the app makes, such as the reduced photos of a reply. */
	public static final String CACHE_IMG_PATH = ROOT + "img/";
	/** The image loader's disc cache. */
	public static final String CACHE_IMG_TEMP_PATH = ROOT + "temp/Image/";

	/**
	 * The full path of the loading image of that file name when it is cached, else "".
	 */
	public static String IsLoadingImageFileExist(String fileName) {
		File file = new File(CACHE_IMG_LOADING_PATH + fileName);
		return file.isFile() ? file.getAbsolutePath() : "";
	}

	/**
	 * Writes the bitmap to path (PNG for a .png name, else JPEG); an existing file is replaced
	 * only when isCover.
	 */
	public static void saveBitmap(Bitmap bitmap, String path, boolean isCover) throws IOException {
		File file = new File(path);
		if (file.exists() && !isCover) {
			return;
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Reduces the image at imagePath to fit width x height and saves it under CACHE_IMG_PATH;
	 * returns the saved path, or imagePath when it cannot be read or saved.
	 */
	public static String getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return imagePath;
		}
		String path = CACHE_IMG_PATH + new File(imagePath).getName();
		try {
			saveBitmap(bitmap, path, true);
		} catch (IOException e) {
			e.printStackTrace();
			return imagePath;
		}
		return path;
	}
}
