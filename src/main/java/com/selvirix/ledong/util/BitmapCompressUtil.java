package com.selvirix.ledong.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before it is uploaded: at most MAX_SIDE pixels on the longer side, saved as a
 * JPEG in the app's cache directory.
 */
public class BitmapCompressUtil {

	private static final int MAX_SIDE = 1280;

	/**
	 * Returns the path of the compressed copy of src.
	 */
	public static String compressImage(Context context, File src, int quality) throws FileNotFoundException,
			IOException {
		if (!src.exists()) {
			throw new FileNotFoundException(src.getAbsolutePath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		if (bitmap == null) {
			throw new IOException("not a picture: " + src.getAbsolutePath());
		}
		File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}

	/**
	 * The same for a path; null when the picture cannot be read or written.
	 */
	public static String compressImage(Context context, String path, int quality) {
		try {
			return compressImage(context, new File(path), quality);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
