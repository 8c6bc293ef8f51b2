package com.selvirix.ledong.utils.camera;

import android.content.Context;

import com.selvirix.ledong.utils.SharePreferenceUtils;

/**
 * The storage-path settings of SharePreferenceUtils under the name LoginNewActivity uses.
 */
public class SharePreferenceUtil extends SharePreferenceUtils {

    public SharePreferenceUtil(Context context) {
        super(context);
    }
}
