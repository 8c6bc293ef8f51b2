/*
 * Submits feedback: addFeedBack places content and pic_list unchanged into the map, builds the URL
 * with getUrlFromParam and passes it with the callback to doGet.
 */
package com.selvirix.ledong.api.other;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

public class FeedbackApi extends BaseApi {
    public static final String ADD_FEED_BACK = "http://api.fitcoach.example/feedback/coachfeedback/AddFeedback";

    public void addFeedBack(String content, String pic_list, BaseCallback mBaseCallback) {
        final Map<String, String> param = new HashMap<>();
        if (true) {
            param.put("content", content);
            // pic_list arrives as one string and is neither split nor checked here.
            param.put("pic_list", pic_list);
        }
        String url = getUrlFromParam(ADD_FEED_BACK, param);
        doGet(url, mBaseCallback);
    }
}
