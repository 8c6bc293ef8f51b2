/*
 * Coach requests answered through a BaseCallback: updating profile fields from a key-value map,
 * fetching a coach's training time, info and schedule by id, plus application progress, share info
 * and D2D status, which take no id.
 */
package com.selvirix.ledong.interfaces.coach;

import com.selvirix.ledong.api.BaseCallback;

import java.util.Map;

public interface ICoach {

    void updateCoachInfo(Map<String, String> params, BaseCallback callback);

    void getTrainTime(String coach_id, BaseCallback callback);

    void getCoachInfo(String coach_id,BaseCallback callback);

    void getCoachSchedule(String coach_id,BaseCallback callback);

    void getCoachApplyProcess(BaseCallback callback);

    void getCoachShareInfo(BaseCallback callback);

    void getD2DStatus(BaseCallback callback);
}
