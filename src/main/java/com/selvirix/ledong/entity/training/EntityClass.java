/*
 * Holds one class session and its coach's details as strings, and getTrainAge fills the coach's
 * training age into a string resource template.
 */
package com.selvirix.ledong.entity.training;

import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

public class EntityClass {
	public String id;
	public String name;
	public String location_desc;
	public String class_desc;
	public String start_time;
	public String end_time;
	public String pic_list;
	public String coach_gender;
	public String coach_id;
	public String coach_name;
	public String coach_star;
	public String coach_trian_age;
	public String coach_head_pic;
	public String coach_level;


	/**
	 * Reads the teach_year template on each call and passes coach_trian_age to it as the single
	 * format argument.
	 */
	public String getTrainAge() {
		String TEMPLATE = UIUtils.getString(R.string.teach_year);
		return String.format(TEMPLATE, coach_trian_age);
	}
}
