/*
 * Two requests, a deal count and a deal list, each answered through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.deal;

import com.selvirix.ledong.api.BaseCallback;

/**
 * 接口功能：获取待办订单数量
 */
public interface DealInterface {
    void getDealCount(BaseCallback callback);
    void getDealList(BaseCallback callback);
}
