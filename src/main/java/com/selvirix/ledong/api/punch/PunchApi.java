/*
 * Builds punch requests in which several values are fixed by this class rather than by callers.
 * The public getPunchList fills the private overload with four constants. sendTrend and
 * updateTrend pin user_type to the same constant, and updateTrend also pins punch_state. Each
 * method then builds the URL from its endpoint constant with getUrlFromParam and hands it with the
 * callback to doGet.
 */
package com.selvirix.ledong.api.punch;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class PunchApi extends BaseApi {
    public static final String SEND_TREND = "http://api.fitcoach.example/ffitpunch/SendTrend";
    public static final String GET_PUNCH_LIST = "http://api.fitcoach.example/ffitpunch/GetPunchList";
    public static final String UPDATE_TREND = "http://api.fitcoach.example/ffitpunch/UpdatePunch";
    /**
     * These request values are sent as decimal strings, so PUNCH_USER_COACH + "" gives "2".
     */
    private static final int PUNCH_USER_COACH = 2;
    private static final int PUNCH_TYPE_COURSE_CARD = 2;
    private static final int PUNCH_STATE_NOT_PUNCH = 1;
    private static final int PUNCH_DATA_SIMPLE = 1;

    public void getPunchList(BaseCallback mBaseCallback) {
        // With the current constants this sends user_type "2", punch_type "2", punch_state "1" and
        // is_simple "1". Callers cannot change them because the overload is private.
        getPunchList(PUNCH_USER_COACH + "", PUNCH_TYPE_COURSE_CARD + "", PUNCH_STATE_NOT_PUNCH + "", PUNCH_DATA_SIMPLE + "", mBaseCallback);
    }

    private void getPunchList(String user_type, String punch_type, String punch_state, String is_simple, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("user_type", user_type);
            param.put("punch_type", punch_type);
            param.put("punch_state", punch_state);
            param.put("is_simple", is_simple);
        }
        String url = getUrlFromParam(GET_PUNCH_LIST, param);
        doGet(url, mBaseCallback);
    }

    public void sendTrend(String punch_content, String punch_pic_list, String label_name, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("user_type", PUNCH_USER_COACH+"");
            param.put("punch_content", punch_content);
            param.put("punch_pic_list", punch_pic_list);
            param.put("label_name", label_name);

        }
        String url = getUrlFromParam(SEND_TREND, param);
        doGet(url, mBaseCallback);
    }

    public void updateTrend(String punch_content, String punch_pic_list, String punch_id, String label_name, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("user_type", PUNCH_USER_COACH+"");
            param.put("punch_content", punch_content);
            param.put("punch_pic_list", punch_pic_list);
            param.put("punch_id", punch_id);
            // punch_state is always "1" on update, the same text PUNCH_STATE_NOT_PUNCH produces,
            // whatever state the punch had before.
            param.put("punch_state", "1");
            param.put("label_name", label_name);
        }
        String url = getUrlFromParam(UPDATE_TREND, param);
        doGet(url, mBaseCallback);
    }
}
