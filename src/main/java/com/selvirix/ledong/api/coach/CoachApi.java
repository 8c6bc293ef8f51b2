/*
 * Groups the coach-profile requests: profile, application progress, profile update, training time,
 * share info, schedule and door-to-door status. Methods that need input build a string map and
 * pass it through getUrlFromParam, while the others call doGet with the constant address
 * unchanged. No state is held, so calls can come in any order, and each result goes only to its
 * callback.
 */
package com.selvirix.ledong.api.coach;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class CoachApi extends BaseApi {

    public static final int START_ORDER = 0;
    public static final int STOP_ORDER = 1;

    public static final String UPDATE_COACH_INFO = "http://api.coachapp.example/coachinfo/updatecoachinfo";
    public static final String GET_COACH_SHARE_INFO = "http://api.coachapp.example/coachinfo/GetCoachShareInfo";
    public static final String GET_COACH_INFO = "http://api.coachapp.example/coachinfo/GetCoachInfo";
    public static final String GET_COACH_APPLY_PROCESS = "http://api.coachapp.example/coachinfo/GetApplyCoachProcess";
    public static final String GET_COACH_SCHEDULE = "http://api.coachapp.example/coachinfo/GetCoachSchedule";
    public static final String GET_COACH_D2DSTATU = "http://api.coachapp.example/coachinfo/GetCoachD2dStatus";
    public static final String GET_TRAIN_TIME_INFO = "http://api.coachapp.example/coachinfo/GetTrainTimeInfo";

    public void getCoachInfo(String coachid, BaseCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("coachid", coachid);

        String url = getUrlFromParam(GET_COACH_INFO, params);
        doGet(url, callback);
    }

    /**
     * Takes no parameters, so the fixed address is requested as is; the same holds for the
     * share-info and status calls below.
     */
    public void getCoachApplyProcess(BaseCallback callback){
        doGet(GET_COACH_APPLY_PROCESS, callback);
    }

    /**
     * The caller's map is passed straight through, so it alone decides which fields are sent; this
     * method adds no key of its own.
     */
    public void updateCoachInfo(Map<String, String> params, BaseCallback callback) {
        String url = getUrlFromParam(UPDATE_COACH_INFO, params);
        doGet(url, callback);
    }

    /**
     * Follows the same coachid-only pattern as getCoachInfo, aimed at the training-time endpoint.
     */
    public void getTrainTime(String coachid, BaseCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("coachid", coachid);

        String url = getUrlFromParam(GET_TRAIN_TIME_INFO, params);
        doGet(url, callback);
    }

    public void getCoachShareInfo(BaseCallback callback) {
        doGet(GET_COACH_SHARE_INFO, callback);
    }

    public void getCoachSchedule(String coachid, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("coachid", coachid);

        String url = getUrlFromParam(GET_COACH_SCHEDULE, params);
        doGet(url, callback);
    }

    public void  getD2DStatus(BaseCallback callback) {
        doGet(GET_COACH_D2DSTATU, callback);
    }
}
