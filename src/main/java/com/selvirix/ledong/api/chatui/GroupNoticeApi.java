/*
 * Wraps three group-chat endpoints: reading a group's notice, updating it, and listing a group's
 * members. Each method packs its arguments into a string map, turns that map into a request URL
 * with getUrlFromParam, and hands the URL to doGet. The response reaches only the supplied
 * callback, and nothing is kept here.
 */
package com.selvirix.ledong.api.chatui;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 群公告的接口
 */

public class GroupNoticeApi extends BaseApi {

    public static final String GET_NOTICE = "http://api.coachapp.example/easemobcenter/GetNotice";
    public static final String UPDATE_NOTICE = "http://api.coachapp.example/easemobcenter/updateNotice";
    public static final String GET_GROUP_MEMBERS = "http://api.coachapp.example/easemobcenter/GetEasemobInfo";

    public void getNotice(String group_id, BaseCallback callback) {

        Map<String, String> param = new HashMap<>();
        param.put("group_id", group_id);

        String url = getUrlFromParam(GET_NOTICE, param);
        doGet(url, callback);
    }

    /**
     * The new notice text and the name travel as query parameters in the same map as group_id, so
     * the update goes through doGet like the reads.
     */
    public void updateNotice(String group_id, String notice, String name, BaseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("group_id", group_id);
        param.put("notice", notice);
        param.put("name", name);

        String url = getUrlFromParam(UPDATE_NOTICE, param);
        doGet(url, callback);
    }

    public void getGroupMembers(String group_id, BaseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("group_id", group_id);

        String url = getUrlFromParam(GET_GROUP_MEMBERS, param);
        doGet(url, callback);
    }
}
