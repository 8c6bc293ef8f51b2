package com.selvirix.ledong.utils;

import com.selvirix.ledong.ui.AppContext;

/**
 * Resource texts looked up through the application context.
 */
public class UIUtils {

    public static String getString(int resId) {
        return AppContext.getInstance().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return AppContext.getInstance().getResources().getStringArray(resId);
    }
}
