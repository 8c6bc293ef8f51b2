// Stand-in for xUtils 2's BitmapUtils, written for this app: display(...) loads an http(s) URL (through the same
// standin.server redirect as HttpUtils) or a local file path on a worker thread, decodes it with BitmapFactory and
// sets it on the view on the main looper. No memory or disk cache is kept.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * display marks the view in the shared requested map, shows the loading image if one is set, and
 * loads on the HttpUtils worker pool. The result comes back through HttpUtils.onMain, where a
 * callback, when given, takes the bitmap or the failure instead of the default image or background
 * setting. A blank URI, an error status, a missing file, an undecodable picture or an IOException
 * all count as a failed load.
 */
public class BitmapUtils {

    /** The last URI asked for each view; a slower earlier load for a recycled view is not shown. */
    private static final Map<View, String> requested = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** diskCachePath is accepted but not used: nothing is cached. */
    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final String key = String.valueOf(uri);
        requested.put(container, key);
        if (loadingImage != 0) {
            setDrawable(container, context.getResources().getDrawable(loadingImage));
        }
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                HttpUtils.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(requested.get(container))) {
                            return;
                        }
                        requested.remove(container);
                        if (bitmap != null) {
                            if (callBack != null) {
                                callBack.onLoadCompleted(container, uri, bitmap);
                            } else if (container instanceof ImageView) {
                                ((ImageView) container).setImageBitmap(bitmap);
                            } else {
                                setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
                            }
                        } else {
                            Drawable failed = loadFailedImage == 0 ? null
                                    : context.getResources().getDrawable(loadFailedImage);
                            if (callBack != null) {
                                callBack.onLoadFailed(container, uri, failed);
                            } else if (failed != null) {
                                setDrawable(container, failed);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        if (uri == null || uri.trim().length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (bitmapConfig != null) {
            options.inPreferredConfig = bitmapConfig;
        }
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = HttpUtils.open(uri);
                if (conn.getResponseCode() >= 300) {
                    return null;
                }
                byte[] data = HttpUtils.readAll(conn.getInputStream());
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            return new File(path).isFile() ? BitmapFactory.decodeFile(path, options) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void setDrawable(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
