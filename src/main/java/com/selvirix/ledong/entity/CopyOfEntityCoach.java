package com.selvirix.ledong.entity;

import java.io.Serializable;

/**
 * Serializable bean with public snake_case fields. Renaming a field breaks reading instances
 * serialized under the old name.
 */
public class CopyOfEntityCoach implements Serializable {
	/**
	 * Same serialVersionUID as EntityCoach. Keep it fixed so earlier serialized instances stay
	 * readable while fields stay compatible.
	 */
	private static final long serialVersionUID = -8451013889601139106L;

	public static class CoachSchedule implements Serializable {
		private static final long serialVersionUID = 1705970994092973746L;

		public String coach_id;
		public String day0_date; // today, formated in YYYY-MM-DD
		/**
		 * Fourteen per-day values, day0 to day13. They are strings here, while
		 * EntityCoach.CoachSchedule holds them as long.
		 */
		public String day0;
		public String day1;
		public String day2;
		public String day3;
		public String day4;
		public String day5;
		public String day6;
		public String day7;
		public String day8;
		public String day9;
		public String day10;
		public String day11;
		public String day12;
		public String day13;

	}

	public String coach_id; // 教练id
	public String name; // 教练姓名
	public String age; // 教练年龄
	public String gender; // 0女 1男
	public String weight; // 体重
	public String height; // 身高

	public String city_id;
	public String city_name;
	public String train_flag; // 运动类型 0:不限 1:篮球 2:网球 3:足球 4:游泳 5:健身 6:跑步 7:乒乓球
								// 8:羽毛球 9:瑜伽
	public String train_count; // 教学次数

	public String d2d_location;
	public String fixed_location;
	public String train_age; // 教龄
	public String trian_hour; // 上课时长
	public String is_d2d; // 是否支持上门授课 1支持, 2不支持
	public String coach_level; // 教练等级
	public String coach_mark; // 授课资质标记
	public String star; // 星级
	public String signature; // 教练签名
	public String desc; // 教练详细描述
	public String student_count; // 学员数量
	public String pic_list; // json格式，各种环境图片列表
	public String head_pic_url; // 教练头像
	public String pic_fix; // 教练全身照

	public String phone; // 电话
	public String experience; // 教学、荣誉和经历
	public String data_confirmed; // 资料是否确认
	public String price_1v1; // 1v1价格区间
	public String price_1v2; // 1v2价格区间
	/**
	 * These ints default to 0 when never set, separate from the price_1v1 and price_1v2 strings.
	 */
	public int price_1v1_start;
	public int price_1v1_end;
	public int price_1v2_start;
	public int price_1v2_end;

	public String last_action_time; // 上次操作时间 yyyy-MM-dd HH:mm:ss

	public String last_price_update_time; // 上次更新价格时间 yyyy-MM-dd HH:mm:ss

	public CoachSchedule coachschedule;

}
