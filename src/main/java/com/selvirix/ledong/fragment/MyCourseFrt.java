/*
 * Shows the schedule only when the coach's applyState is 2, and the error layout otherwise.
 * refresh loads the schedule, and showSchedule turns each day's hour mask into three [day][row]
 * grids. ScheduleAdapter draws those grids as check boxes whose changes write back into open and
 * set isChanged. onSave packs open into one mask per day and posts them; a failed or refused save
 * sets isChanged again.
 */
package com.selvirix.ledong.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selvirix.ledong.adapter.SampleTableAdapter;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityDate;
import com.selvirix.ledong.entity.coach.EntityCoachscheduleDeal;
import com.selvirix.ledong.entity.resp.EntityCourseNew;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LeDongUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.meldalix.trainee.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home tab 2, the coach's weekly schedule: 14 hour rows (8 to 22 o'clock) by the 7 days from the
 * server's day0_date. A checked cell is an hour the coach does not teach; a booked hour and an
 * hour outside the default week can't be changed. A change is saved when the coach leaves the tab or taps save.
 */
public class MyCourseFrt extends CoachStateBaseFragment {

	private static final int ROWS = 14;
	private static final int COLUMNS = 7;
	private static final int FIRST_HOUR = 8;

	/**
	 * Set by every cell toggle and by a failed or refused save; cleared by refresh and at the
	 * start of onSave.
	 */
	public boolean isChanged = false;

	private TableFixHeaders table;
	private EntityCourseNew schedule;
	private List<EntityDate> dates;
	/** [day][row]: open for teaching, booked, inside the default week */
	private boolean[][] open, booked, inDefault;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addCenter("我的课程");
		refresh();
		return view;
	}

	public void refresh() {
		// Any applyState other than 2 shows the error layout and skips the request, leaving table,
		// schedule and the grids as they were.
		if (mAppContext.applyState != 2) {
			showErrorLayout();
			return;
		}
		setContentLayout(R.layout.activity_course);
		table = (TableFixHeaders) getView(rootView, R.id.table);
		getView(rootView, R.id.cb_supply_equipment).setVisibility(View.GONE);
		View save = getView(rootView, R.id.trapri_tv_settingstate);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		isChanged = false;
		Controller.getInstance().getCoachSchedule(mAppContext.coachInfo.coach_id, new BaseCallback(getActivity()) {
			@Override
			public void onSuccess(String responseInfo) throws Exception {
				schedule = GsonQuick.fromJsontoBean(responseInfo, EntityCourseNew.class);
				showSchedule();
			}
		});
	}

	private void showSchedule() throws Exception {
		// day0_date is unix seconds, so it is multiplied by 1000L to get the milliseconds Date
		// expects. The long literal keeps the multiplication in long arithmetic.
		dates = LeDongUtils.format14Data(new Date(schedule.body.day0_date * 1000L));
		open = new boolean[COLUMNS][ROWS];
		booked = new boolean[COLUMNS][ROWS];
		inDefault = new boolean[COLUMNS][ROWS];
		for (int day = 0; day < COLUMNS; day++) {
			// isHourforBook turns a mask into a list indexed by hour. Rows read entries 8 to 21,
			// so row 0 is the 8 to 9 o'clock hour.
			List<Boolean> hours = LeDongUtils.isHourforBook(dayMask(schedule.body, day));
			List<Boolean> defaults = schedule.body.coach_schedule_default == null ? null
					: LeDongUtils.isHourforBook(dayMask(schedule.body.coach_schedule_default, day));
			for (int row = 0; row < ROWS; row++) {
				// Without a default week, every hour counts as inside it, so no cell is disabled
				// for that reason.
				inDefault[day][row] = defaults == null || defaults.get(row + FIRST_HOUR);
				open[day][row] = hours.get(row + FIRST_HOUR);
			}
		}
		// Booked hours come from the booked deals (train_date "yyyy-MM-dd", start_hour to end_hour);
		// a booked hour is not open.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (schedule.body.coach_deal_list != null) {
			for (EntityCoachscheduleDeal deal : schedule.body.coach_deal_list) {
				for (int day = 0; day < COLUMNS; day++) {
					// A deal whose date matches none of the seven columns never passes this check,
					// so it marks nothing.
					if (!sdf.format(new Date(dates.get(day).longDate)).equals(deal.train_date)) {
						continue;
					}
					// end_hour is inclusive: a deal from 9 to 10 marks rows 1 and 2. Hours before
					// 8, or from 22 on, fall outside the grid and are dropped.
					for (int hour = deal.start_hour; hour <= deal.end_hour; hour++) {
						if (hour >= FIRST_HOUR && hour < FIRST_HOUR + ROWS) {
							booked[day][hour - FIRST_HOUR] = true;
							open[day][hour - FIRST_HOUR] = false;
						}
					}
				}
			}
		}
		table.setAdapter(new ScheduleAdapter(getActivity()));
	}

	/**
	 * Reads the public long field day0 to day6 by reflection, so it works for both the schedule
	 * body and its default week. A missing field throws NoSuchFieldException out of showSchedule.
	 */
	private static long dayMask(Object week, int day) throws Exception {
		Field field = week.getClass().getField("day" + day);
		return field.getLong(week);
	}

	/**
	 * Sends the week as seven masks joined by "||", as the schedule screen of the settings
	 * does.
	 */
	public void onSave() {
		// Cleared before the checks, so even a save with nothing loaded ends the pending state;
		// the failure paths set it back.
		isChanged = false;
		if (schedule == null || schedule.body == null) {
			return;
		}
		StringBuilder sbSchedule = new StringBuilder();
		for (int day = 0; day < COLUMNS; day++) {
			List<Boolean> hours = new ArrayList<Boolean>();
			for (int row = 0; row < ROWS; row++) {
				hours.add(open[day][row]);
			}
			sbSchedule.append(LeDongUtils.bookToLong(hours));
			// The separator goes between masks but not after the last one, giving seven masks and
			// six separators.
			if (day != COLUMNS - 1) {
				sbSchedule.append("||");
			}
		}
		RequestParams params = new RequestParams();
		// Sends the week's day0_date seconds unchanged.
		params.addQueryStringParameter("train_date", schedule.body.day0_date + "");
		params.addQueryStringParameter("schedule_list", sbSchedule.toString());
		showProgDialog(4);
		HttpTools.getInstance().send(HttpRequest.HttpMethod.POST,
				"http://api.coachapp.example/coachinfo/UpdateCoachSchedule", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgDialog();
						isChanged = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgDialog();
						// A nonzero retCode restores isChanged and shows retMsg. A reply that
						// parses to null leaves isChanged cleared and shows nothing.
						EntityBase entityBase = GsonQuick.fromJsontoBean(arg0.result, EntityBase.class);
						if (entityBase != null && entityBase.head.retCode == 0) {
							showToast("保存成功");
						} else if (entityBase != null) {
							isChanged = true;
							showToast(entityBase.head.retMsg);
						}
					}
				});
	}

	private class ScheduleAdapter extends SampleTableAdapter implements CompoundButton.OnCheckedChangeListener {
		private final int width, height, headerWidth, headerHeight;

		ScheduleAdapter(Context context) {
			super(context);
			Resources resources = context.getResources();
			width = resources.getDimensionPixelSize(R.dimen.table_width);
			height = resources.getDimensionPixelSize(R.dimen.table_height);
			headerWidth = resources.getDimensionPixelSize(R.dimen.header_width);
			headerHeight = resources.getDimensionPixelSize(R.dimen.header_height);
		}

		@Override
		public int getRowCount() {
			return ROWS;
		}

		@Override
		public int getColumnCount() {
			return COLUMNS;
		}

		@Override
		public int getWidth(int column) {
			// The table asks for index -1 for its header column and header row, which get their
			// own sizes.
			return column == -1 ? headerWidth : width;
		}

		@Override
		public int getHeight(int row) {
			return row == -1 ? headerHeight : height;
		}

		@Override
		public String getCellString(int row, int column) {
			if (row == -1) {
				// The corner cell shows the first day's month, and each header column shows that
				// day's day and weekday on two lines. A row header reads, for example, row 0 as
				// 8-9.
				return column == -1 ? dates.get(0).strMonth
						: dates.get(column).strDay + "\n" + dates.get(column).strWeek;
			}
			return (row + FIRST_HOUR) + "-" + (row + FIRST_HOUR + 1) + "点";
		}

		@Override
		public int getLayoutResource(int row, int column) {
			return row < 0 ? R.layout.item_table1_header : R.layout.item_table1;
		}

		@Override
		public int getItemViewType(int row, int column) {
			return row < 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public void setLayoutView(CheckBox v, int row, int column) {
			// The listener is detached before setChecked, so binding a reused box neither fires
			// onCheckedChanged nor marks the week changed.
			v.setOnCheckedChangeListener(null);
			if (row == -1 || column == -1) {
				v.setText(getCellString(row, column));
				return;
			}
			v.setBackgroundResource(R.drawable.bg_cbo_selector);
			v.setText(booked[column][row] ? "已约" : "");
			// Checked means not teaching: a closed hour, or one outside the default week. Only
			// hours inside the default week that are not booked can be toggled.
			v.setChecked(!open[column][row] || !inDefault[column][row]);
			v.setEnabled(inDefault[column][row] && !booked[column][row]);
			v.setOnCheckedChangeListener(this);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Expects a tag of the form "row-column" on the box. For example, "3-5" sets
			// open[5][3], the 11 to 12 hour of the sixth day.
			String[] cell = ((String) buttonView.getTag()).split("-");
			open[Integer.parseInt(cell[1])][Integer.parseInt(cell[0])] = !isChecked;
			isChanged = true;
		}
	}
}
