/*
 * Holds one coach application record as public strings, covering its state and message, personal
 * details, id card and training fields. Every value is a String, including numbers such as age,
 * height and weight, and the class has no base class or methods.
 */
package com.selvirix.ledong.entity.resp;

public class EntityGetApplyCoachProcessBody {
	public String apply_id;
	public String apply_attr;
	public String phone;
	public String state;
	public String state_msg;
	public String award_pic_list;
	public String apply_time;
	public String coach_level;
	public String city_name;
	public String city_id;
	public String user_id;
	public String gender;
	public String age;
	public String height;
	public String weight;
	public String head_pic_url;
	public String head_pic_url_full_path;
	public String train_age;
	public String teach_charact;
	public String major;
	public String name;
	public String idcard;
	public String idcard_pic;
	public String college;
	public String experience;
	public String train_flag;
	public String idcard_name;
	public String edu;
	public String train_record_pic;
}
