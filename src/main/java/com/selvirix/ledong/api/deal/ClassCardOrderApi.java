/*
 * Requests one voucher's trade records: getClassCardRecord puts voucher_id into a one-entry map,
 * builds the URL with the inherited getUrlFromParam and passes it with the callback to doGet.
 */
package com.selvirix.ledong.api.deal;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取课程卡交易记录
 */
public class ClassCardOrderApi extends BaseApi {
    public static final String GET_CLASSCARD_RECORD = "http://api.fitcoach.example/coachdeal/GetVoucherRecord";


    public void getClassCardRecord(String voucher_id,BaseCallback mBaseCallback){
        Map<String, String> params = new HashMap<>();
        params.put("voucher_id",voucher_id);
        String url = getUrlFromParam(GET_CLASSCARD_RECORD, params);
        doGet(url, mBaseCallback);
    }
}
