// Stand-in for the Baidu Map SDK's SDKInitializer: there is no map engine to start, so initialize() only accepts the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
