package com.selvirix.ledong.entity;

import android.content.Context;

import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.UIUtils;

import java.io.Serializable;

public class EntityCoach implements Serializable {
	/**
	 * These match the numbering in the state comment below. state is a String, so parse it before
	 * comparing.
	 */
	public static final int ON_LINE = 1;
	public static final int CHECKED_NOT_ONLINE = 5;

	public static class CoachSchedule implements Serializable {
		private static final long serialVersionUID = 1705970994092973746L;

		public int coach_id;
		public long day0_date;// today in timestamp
		public long day0;
		public long day1;
		public long day2;
		public long day3;
		public long day4;
		public long day5;
		public long day6;
		public long day7;
		public long day8;
		public long day9;
		public long day10;
		public long day11;
		public long day12;
		public long day13;

	}

	/**
	 * Same UID as CopyOfEntityCoach. Keep it fixed so earlier serialized coaches stay readable
	 * while fields stay compatible.
	 */
	private static final long serialVersionUID = -8451013889601139106L;
	public String coach_id; // 教练id
	public String state; // 教练状态 1. 上线，‘showing’ 2.下线 ‘hiding’ 3. 正在审核
							// ‘pending’ 4. 没通过’accept required’ 5. 通过
							// 但没上线‘accept required’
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
	public String d2d_zone;
	public String fixed_location;
	public String fixed_location_new;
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
	public String pic_list_full_path; // json格式，各种环境图片列表
	public String head_pic_url; // 教练头像
	public String head_pic_url_full_path; // 教练头像
	public String pic_fix; // 教练全身照
	public String banner_pic; // 新 教练全身照

	public String phone; // 电话
	public String experience; // 教学、荣誉和经历
	public String data_confirmed; // 资料是否确认
	public String price_1v1; // 1v1价格区间
	public String price_1v2; // 1v2价格区间
	public int price_1v1_start;
	public int price_1v1_end;
	public int price_1v2_start;
	public int price_1v2_end;

	public String last_action_time; // 上次操作时间 yyyy-MM-dd HH:mm:ss
	public String last_price_update_time; // 上次更新价格时间 yyyy-MM-dd HH:mm:ss

	public CoachSchedule coachschedule;

	public String free_site_fee; // 提供场地费用 0否 1是
	public String supply_equipment; // 是否提供教学器材 1
									// 篮球(球、球框),2足球（球、球门、标志桶）,3网球(球、网),
									// 4乒乓球(球、球台、球拍), 5跑步机, 6椭圆机, 7羽毛球(球、球网),
									// 8瑜伽(1：提供), 9游泳（1：提供）
	public String teach_charact; // 教学特点
	public String business_card_pic; // 名片全路径
	public String enable_fixed; // 是否接受定点上课，1是，0否

	/**
	 * Throws NumberFormatException if coach_level is null or not numeric. Any number outside 1 to
	 * 4 leaves level empty, so only the coach suffix is returned.
	 */
	public String getCoachLevel() {
		String level = "";
		switch (Integer.parseInt(coach_level)) {
		case 1:
		case 2:
		case 3:
		case 4:
			// Level 3 reads index 2. The level array needs at least four entries.
			level = UIUtils.getStringArray(R.array.level)[Integer.parseInt(coach_level) - 1];
			break;
		default:
			break;
		}
		// Entry 0 of the level array is returned as is, without the coach suffix.
		return UIUtils.getStringArray(R.array.level)[0].equals(level) ? UIUtils.getStringArray(R.array.level)[0]
				: level + UIUtils.getString(R.string.coach);
	}

	/**
	 * Throws NumberFormatException if train_flag is null or not numeric.
	 */
	public String getSportType() {
		return GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(train_flag));
	}

	/**
	 * c is not used. The template comes from the trainee R class and receives train_age as a
	 * String.
	 */
	public String getTrainAge(Context c) {
		String TEMPLATE = UIUtils.getString(com.meldalix.trainee.R.string.teach_year);
		return String.format(TEMPLATE, train_age);
	}
}
