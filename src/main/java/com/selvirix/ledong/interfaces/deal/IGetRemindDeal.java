/*
 * Fetches the remind deal data for one deal id through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.deal;

import com.selvirix.ledong.api.BaseCallback;

public interface IGetRemindDeal {
    void getRemindDeal(String deal_id, BaseCallback callback);
}
