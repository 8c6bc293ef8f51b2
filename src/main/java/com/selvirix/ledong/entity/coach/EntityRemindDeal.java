package com.selvirix.ledong.entity.coach;

public class EntityRemindDeal {
	public String msg_count;
	/**
	 * Both values are strings and are not parsed here.
	 */
	public String time_stamp; // current time stamp
}
