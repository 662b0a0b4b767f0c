package cn.talvavo.util;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the file, or the directory with all it holds.
	 */
	public static void delFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delFile(child);
			}
		}
		file.delete();
	}
}
