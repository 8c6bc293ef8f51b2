package com.selvirix.ledong.utils;

import android.content.Context;

/**
 * dp to pixels with the screen density.
 */
public class DimenUtils {

	public static int dipToPixel(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
