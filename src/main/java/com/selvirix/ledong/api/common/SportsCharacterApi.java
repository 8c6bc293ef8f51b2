/*
 * Fetches the technique labels for one coach type: coach_type is the only parameter, built into
 * the URL by getUrlFromParam and sent with doGet to the caller's callback.
 */
package com.selvirix.ledong.api.common;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class SportsCharacterApi extends BaseApi {

    public static final String GET_CHARACT_LABEL = "http://api.coachapp.example/coachinfo/GetTechLabel";

    public void getCharacterLabel(String coach_type, BaseCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("coach_type", coach_type);

        String url = getUrlFromParam(GET_CHARACT_LABEL, params);
        doGet(url, callback);
    }
}
