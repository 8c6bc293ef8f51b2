// Stand-in for Umeng push's Log helper: forwards to android.util.Log.
package com.umeng.common.message;

public class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
