package com.selvirix.ledong.entity.coach;

/**
 * Coach application status: a numeric state that matches one of the STATE constants, plus a
 * message and the apply time.
 */
public class EntityCoachApplyProcess {
	public static final int STATE_NOT_APPLY = 0;
	public static final int STATE_EXAMING = 1;
	public static final int STATE_EXAM_PASS = 2;
	public static final int STATE_EXAM_FAIL = 3;
	/**
	 * No constant is defined for state 4.
	 */
	public static final int STATE_READY_FOR_ONLINE = 5;

	public int state; // state == (0, 1, 2, 3 or 5)
	public String state_msg;
	public String apply_time;
}
