/*
 * Handles evaluation requests: listing a coach's past evaluations, fetching trainee info,
 * submitting an evaluation for a deal and reading a deal's evaluation. Each method turns its
 * arguments into a string map, builds the URL with getUrlFromParam and sends it with doGet,
 * leaving the result to the callback.
 */
package com.selvirix.ledong.api.coach;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class CoachEvaluApi extends BaseApi {

    public static final String QUERY_COACH_EVAL = "http://api.coachapp.example/evaluation/queryCoachHistoryEval";
    public static final String GetUserInfo = "http://api.coachapp.example/ffit_info/ffitlist/GetUserInfo";
    public static final String EvalDeal = "http://api.coachapp.example/deal2/coachdeal/EvalDeal";
    public static final String GetDealEvalInfo = "http://api.coachapp.example/deal2/coachdeal/GetDealEvalInfo";

    //获取个人的信息
    public void getTraineeInfo(int page, int num, String user_id, int user_type, BaseCallback callback){
        Map<String, String> params = new HashMap<String, String>();
        // Integer arguments become text by string concatenation, so page 2 is sent as "2"; the
        // paged methods take page and num as a pair.
        params.put("page", "" + page);
        params.put("num", "" + num);
        params.put("user_id", user_id);
        params.put("user_type", "" + user_type);

        String url = getUrlFromParam(GetUserInfo, params);
        doGet(url, callback);
    }

    public void getCoachEval(int page, int num, int coach_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        params.put("num", "" + num);
        // Here the coach id is an int converted to text, while the other classes pass ids as
        // strings.
        params.put("coach_id", "" + coach_id);

        String url = getUrlFromParam(QUERY_COACH_EVAL, params);
        doGet(url, callback);
    }

    public void setDealEval(int is_coach, String deal_id, String msg, String ext_msg, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_coach", "" + is_coach);
        params.put("deal_id", deal_id);
        // msg and ext_msg go into the map unchanged, and HashMap accepts a null value, so a
        // missing message is not rejected here.
        params.put("msg", msg);
        params.put("ext_msg", ext_msg);

        String url = getUrlFromParam(EvalDeal, params);
        doGet(url, callback);
    }

    public void getDealEvalInfo(String deal_id, BaseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deal_id", deal_id);

        String url = getUrlFromParam(GetDealEvalInfo, params);
        doGet(url, callback);
    }
}
