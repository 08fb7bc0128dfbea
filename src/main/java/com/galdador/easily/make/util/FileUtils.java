package com.galdador.easily.make.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类: the app's own folder, under which the image cache and screenshots are kept.
 */
public class FileUtils {
	/**
	 * 应用文件夹名称
	 */
	public static final String FileName = "EasilyMake";

	/**
	 * Returns the app's folder on the SD card, or in the internal cache when the card can't be
	 * written, and makes sure that it exists.
	 */
	public static File getCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), FileName);
		}
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = new File(context.getCacheDir(), FileName);
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes everything below filePath, and filePath itself when deleteThisPath is true.
	 */
	public static void deleteFileDir(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFileDir(child.getPath(), true);
			}
		}
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}
}
