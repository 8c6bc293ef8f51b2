/*
 * Fetches the main page coach info and a given coach's new trends, both through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.homefrg;

import com.selvirix.ledong.api.BaseCallback;

public interface MainPageCoachInfoCtrller {
    void getMainPageCoachInfo(BaseCallback callback);

    void getNewTrends(String coach_id, BaseCallback callback);
}
