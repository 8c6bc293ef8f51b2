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

	/** Clears every SharedPreferences file of the app. */
	public static void cleanSharedPrefs(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(".xml")) {
				context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit()
						.clear().commit();
			}
		}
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
