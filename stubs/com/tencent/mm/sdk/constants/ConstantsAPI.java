// Stand-in for the WeChat SDK's ConstantsAPI: the request/response type numbers of the stand-in.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;

    private ConstantsAPI() {
    }
}
