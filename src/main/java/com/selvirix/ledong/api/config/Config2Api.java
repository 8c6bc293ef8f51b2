/*
 * Fetches the operating agreement configuration with a single parameterless doGet call, and the
 * response goes to the caller's callback.
 */
package com.selvirix.ledong.api.config;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

/**
 * 联网获取运营协议
 */
public class Config2Api extends BaseApi {

    public static final String GET_PROTOCOL = "http://api.coachapp.example/coachinfo/GetMyAgreementConfig";

    public void getProtocol(BaseCallback callback) {
        doGet(GET_PROTOCOL, callback);
    }
}
