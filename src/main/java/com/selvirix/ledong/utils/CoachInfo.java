package com.selvirix.ledong.utils;

/**
 * Coach data as read from the server's getcoachinfo reply. The location fields are kept per
 * process: screens read them through the class.
 */
public class CoachInfo {
	public String coach_id;
	public String head_pic_url;
	public String name;
	public String gender;
	public String train_flag;
	public String coach_level;
	public String train_age;
	public String train_count;
	public String star;
	public String signature;
	public String price_1v1;
	public String last_action_time;
	public String price_1v2;
	public String age;
	public String height;
	public String weight;
	public static String fixed_location;
	public static String is_d2d;
	public static String d2d_location;
	public String desc;
	public String experience;
	public String pic_list;
	public String phone;
	public String last_price_update_time;
	public String student_count;
	public String coach_mark;
	public String data_confirmed;
	public String trian_hour;
	public String pic_fix;
	public int price_1v1_start;
	public int price_1v1_end;
	public int price_1v2_start;
	public int price_1v2_end;
	public String city_id;
	public String city_name;
}
