package cn.talvavo.util;

import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The file cache of server answers: one file per URL under CACHE_TYPE_FILE_PATH.
 */
public class CacheUtils {
	public static final String CACHE_TYPE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talvavo/cache/file/";

	/**
	 * The cache file of an URL, named by the MD5 of the URL.
	 */
	public static File getCacheFile(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return new File(CACHE_TYPE_FILE_PATH + String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void clearCacheByUrl(String url) {
		getCacheFile(url).delete();
	}
}
