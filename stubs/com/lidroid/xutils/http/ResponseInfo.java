// Stand-in for xUtils 2's ResponseInfo, written for this app: carries the reply (the body text, or the
// downloaded file) in the public field the callers read.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
