/*
 * Callback for a login result: success carries the string response, failure carries nothing.
 */
package com.selvirix.ledong.interfaces;

import com.lidroid.xutils.http.ResponseInfo;

public interface LoginWithCookieCallback {
    void loginSuccess(ResponseInfo<String> response);
    void loginFailed();
}
