/*
 * Fetches the class card record for one id, answering through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.deal;

import com.selvirix.ledong.api.BaseCallback;

public interface IClassCardRecord {

    void getClassCardRecord(String id, BaseCallback callback);
}
