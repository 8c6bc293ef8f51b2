package com.selvirix.ledong.entity.coach;

/**
 * Training-time totals; toString joins the overall, month and week values with commas, for example
 * "40,12,3".
 */
public class EntityTrainTime {
	// 上课总时长
	public int train_time;
	// 上个月的上课总时长
	public int month_train_time;
	// 本周的上课总时长
	public int  week_train_time;
	
	public String toString() {
		return train_time + "," + month_train_time + "," + week_train_time;
	}
}
