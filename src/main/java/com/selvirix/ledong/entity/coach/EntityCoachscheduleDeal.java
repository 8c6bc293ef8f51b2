package com.selvirix.ledong.entity.coach;

public class EntityCoachscheduleDeal {

	public String deal_deal_typeid;// 课程ID
	public String deal_id;
	public String deal_state;// same as deal_deal_typeid
	public String user_name; // 上课地点（球馆名字）. 如果上门授课，则显示学员的昵称
	public String train_location;// 上课地点（球馆地址）
	public String user_head_pic_url;// 球馆头像
	public String user_head_pic_url_full_path;// 球馆头像
	public String user_tel;// 联系方式
	public String train_person_num;// 学员数量
	public String user_id;// 学员id
	public String train_date;// 上课日期 yyyy-MM-dd
	/**
	 * Seconds since midnight, so 09:30 is 34200. start_hour and end_hour are separate ints that
	 * default to 0.
	 */
	public String train_time;// 上课时间 一天内的秒数
	public int start_hour;
	public int end_hour;
}
