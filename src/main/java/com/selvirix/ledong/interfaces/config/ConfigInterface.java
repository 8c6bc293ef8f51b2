/*
 * Fetches configuration content: coach banner, coach main page info, protocol text and a shopping
 * zone by id.
 */
package com.selvirix.ledong.interfaces.config;

import com.selvirix.ledong.api.BaseCallback;

public interface ConfigInterface {
    void getCoachBanner(BaseCallback callback);
    void getCoachMainPageInfo(BaseCallback callback);
    void getProtocol(BaseCallback callback);
    void getShoppingZone(String zone_id,BaseCallback callback);
}
