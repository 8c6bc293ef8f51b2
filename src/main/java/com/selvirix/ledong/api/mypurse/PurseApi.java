/*
 * Fetches the batch list by handing the fixed COACH_BATCH_LIST URL and the callback to doGet, with
 * no query parameters.
 */
package com.selvirix.ledong.api.mypurse;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;

public class PurseApi extends BaseApi {

    public static final String COACH_BATCH_LIST = "http://api.fitcoach.example/coachinfo/GetCoachBatchList";


    //获取批次列表
    public void getBatchList(BaseCallback mBaseCallback) {
        doGet(COACH_BATCH_LIST, mBaseCallback);
    }
}
