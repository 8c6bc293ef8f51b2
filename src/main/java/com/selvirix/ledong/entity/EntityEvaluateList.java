package com.selvirix.ledong.entity;

/**
 * One evaluation: star_level is a number, insert_time is unix seconds.
 */
public class EntityEvaluateList {
	public String user_name;
	public String star_level;
	public String insert_time;
	public String detail_eval;
}
