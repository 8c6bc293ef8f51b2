// Stand-in for xUtils 2's RequestCallBack, written for this app. HttpUtils calls every method on the main looper.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    /** Before the request goes out. */
    public void onStart() {
    }

    /** Progress of a download: bytes expected (-1 if unknown) and bytes received so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
