/*
 * Holds a coach's schedule data: fourteen long values day0 to day13 plus day0_date, a default
 * schedule of seven days, a list of schedule deals and update counters.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.coach.EntityCoachscheduleDeal;

import java.util.List;

public class EntityCourseNewBody {

	/**
	 * Non-static inner class with seven values, day0 to day6, compared with fourteen day values in
	 * the outer class.
	 */
	public class EntityCourseNewSchedule{
		public long day0;
		public long day1;
		public long day2;
		public long day3;
		public long day4;
		public long day5;
		public long day6;
	}

	public List<EntityCoachscheduleDeal> coach_deal_list;

	public long coach_id;
	public long day0;
	public long day0_date;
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
	public EntityCourseNewSchedule coach_schedule_default;
	public long last_update_time;
	public int switch_state;
	public long update_count;

}
