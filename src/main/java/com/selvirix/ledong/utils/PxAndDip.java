package com.selvirix.ledong.utils;

import android.content.Context;

/**
 * sp to pixels with the font scale of the screen.
 */
public class PxAndDip {

	public static int sp2px(Context context, int sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}
}
