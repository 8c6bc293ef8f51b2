/*
 * Serves the home page with two requests. getMainPageCoachInfo passes its constant URL to doGet as
 * is, while getNewTrends first builds its URL from a parameter map.
 */
package com.selvirix.ledong.api.homefrg;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页 教练信息相关 api
 */
public class MainPageCoachInfoApi extends BaseApi {
    public static final String MAIN_PAGE_COACHINFO = "http://api.fitcoach.example/coachinfo/GetMainPageCoachInfo";
    public static final String GetNewTrends = "http://api.fitcoach.example/ffitpunch/GetNewTrends";

    /**
     * 获取会员最新打卡动态
     */

    public void getNewTrends(String only_sum,BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("only_sum", only_sum);
            // user_type is fixed to "2", the same value PunchApi sends through PUNCH_USER_COACH,
            // so callers choose only only_sum.
            param.put("user_type", "2");
        }
        String url = getUrlFromParam(GetNewTrends, param);
        doGet(url, mBaseCallback);
    }

    public void getMainPageCoachInfo( BaseCallback mBaseCallback) {
        doGet(MAIN_PAGE_COACHINFO, mBaseCallback);
    }

}
