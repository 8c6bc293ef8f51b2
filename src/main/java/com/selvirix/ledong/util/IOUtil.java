package com.selvirix.ledong.util;

import android.content.Context;

import java.io.File;

/**
 * Clean-up of the app's local files.
 */
public class IOUtil {

	/** Empties the app's cache directories (internal and external). */
	public static void cleanCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	/**
	 * Clears the replies BaseApi keeps for use when the network fails, so a new login sees none of
	 * the last account's data. The other preferences (location, first-run flag) stay.
	 */
	public static void cleanSharedPrefs(Context context) {
		context.getSharedPreferences("CachedNetData", Context.MODE_PRIVATE).edit().clear().commit();
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
