// Stand-in for xUtils 2's BitmapLoadCallBack, written for this app: BitmapUtils.display calls it on the main
// looper once the picture is decoded or has failed. (xUtils' extra display-config and load-source arguments are
// left out: the app's only implementation, CustomBitmapLoadCallBack, does not need them.)
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

    /** failedDrawable is the configured load-failed image, or null when none is configured. */
    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
