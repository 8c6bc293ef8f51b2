/*
 * Requests remind-deal info: getRemindDeal stores lastTimeStamp unchanged under last_time_stamp,
 * builds the URL with getUrlFromParam and sends it with the callback through doGet.
 */
package com.selvirix.ledong.api.deal;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class RemindDealApi extends BaseApi{
    public static final String GET_REMIND_DEAL = "http://api.fitcoach.example/coachdeal/GetRemindDealInfo";


    public void getRemindDeal(String lastTimeStamp, BaseCallback callback){
        Map<String, String> param = new HashMap<>();

        param.put("last_time_stamp", lastTimeStamp);
        String url = getUrlFromParam(GET_REMIND_DEAL, param);
        doGet(url, callback);
    }
}
