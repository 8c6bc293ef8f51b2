// Stand-in for ShareSDK's ShareSDK: there is no sign-in/share service; initSDK only accepts the call.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
