/*
 * Posts a new trend with content, picture and message, edits one by id and type, and fetches the
 * punch list.
 */
package com.selvirix.ledong.interfaces.punch;

import com.selvirix.ledong.api.BaseCallback;

public interface IPunch {
    void sendTrend(String content, String picture, String msg,BaseCallback callback);
    void updateTrend(String tID,String content,String picture,String type,BaseCallback callback);
    void getPunchList(BaseCallback callback);
}
