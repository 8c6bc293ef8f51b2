// Stand-in for xUtils 2's HttpException, written for this app: the failure handed to RequestCallBack.onFailure
// (an HTTP error status or a transport error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
