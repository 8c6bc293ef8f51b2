/*
 * Requests the coach's bank status with one parameterless call to doGet, and the caller's callback
 * receives the response.
 */
package com.selvirix.ledong.api.coach;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

public class CoachBankStatusApi extends BaseApi {
    public static final String COACH_BANK_STATUS = "http://api.coachapp.example/coachinfo/GetCoachBankStatus";

    public void getCoachBankStatus(BaseCallback callback) {
        doGet(COACH_BANK_STATUS, callback);
    }
}
