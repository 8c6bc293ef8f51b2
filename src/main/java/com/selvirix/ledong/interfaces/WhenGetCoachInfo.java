package com.selvirix.ledong.interfaces;

import com.selvirix.ledong.utils.CoachInfo;

/**
 * Called with the coach data read from the server.
 */
public interface WhenGetCoachInfo {
	void gotCoachInfo(CoachInfo coachInfo);
}
