/*
 * Describes one training course with its dates, price, seat counts and state as strings, and nests
 * the next class's time, place and coach contact.
 */
package com.selvirix.ledong.entity.training;

public class EntityMyTrainingCourse {
	public String train_id;
	public String train_name;
	public String train_desc;
	public EntityNextClassInfo next_class_info;
	public String train_start_time;
	public String train_end_time;
	public String class_type;
	public String price;
	public String student_max;
	public String student_left;
	public String train_type;
	public String train_state;
	public String student_type;
	public String home_page_pic;
	
	/**
	 * Non-static inner class, so creating one requires an enclosing EntityMyTrainingCourse
	 * instance.
	 */
	public class EntityNextClassInfo {
		public String coach_id;
		public String coach_phone;
		public String class_id;
		public String class_start_time;
		public String class_end_time;
		public String class_location;
		public String name;
		public String coach_name;
	}
}
