/*
 * Single request for the coach's bank status, answered through a BaseCallback.
 */
package com.selvirix.ledong.interfaces.coach;

import com.selvirix.ledong.api.BaseCallback;

public interface ICoachBankStatus {
  void getCoachBankStatus(BaseCallback callback);
}
