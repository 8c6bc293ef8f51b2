/*
 * Requests for one group: its members, its notice, and updating the notice with a URL and text,
 * each answered through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.chatui;

import com.selvirix.ledong.api.BaseCallback;

public interface IGroupNotice {
    void getGroupMembers(String groupId,  BaseCallback nric_status);
    void getNotice(String groupId, BaseCallback notice);
    void updateNotice(String groupId, String url, String content, BaseCallback result);
}
