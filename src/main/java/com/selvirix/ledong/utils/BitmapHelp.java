package com.selvirix.ledong.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Hands out the BitmapUtils that screens and adapters load pictures with.
 */
public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    /** One BitmapUtils shared by the whole app, with no default images. */
    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }

    /** A BitmapUtils of its own, so its settings do not change the shared one. */
    public static BitmapUtils getNewBitmapUtils(Context context) {
        return new BitmapUtils(context.getApplicationContext());
    }

    /** A BitmapUtils of its own that shows defaultImage while loading and when loading fails. */
    public static BitmapUtils getNewBitmapUtils(Context context, int defaultImage) {
        BitmapUtils utils = new BitmapUtils(context.getApplicationContext());
        utils.configDefaultLoadingImage(defaultImage);
        utils.configDefaultLoadFailedImage(defaultImage);
        return utils;
    }

    public static String getCacheRoot(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
