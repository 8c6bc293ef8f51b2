// Stand-in for the Easemob SDK's EMCallBack: outcome of a login, logout or send of the stand-in chat (on the main looper).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
