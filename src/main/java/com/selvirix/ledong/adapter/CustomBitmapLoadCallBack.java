package com.selvirix.ledong.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.selvirix.ledong.lib.R;

/**
 * Shows the loaded picture; when loading fails, the configured failure image or else the
 * default head picture.
 */
public class CustomBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
        container.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable failedDrawable) {
        if (failedDrawable != null) {
            container.setImageDrawable(failedDrawable);
        } else {
            container.setImageResource(R.drawable.pic_default_head);
        }
    }
}
