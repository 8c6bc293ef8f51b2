/*
 * The day wheel's position indexes both days and dayList, so those two must stay aligned. On OK,
 * isPastTime first rejects a start hour already reached today. Otherwise the label, the timestamp
 * and the hour count are built from the three wheel positions.
 */
package com.selvirix.ledong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.entity.EntityDate;
import com.selvirix.ledong.utils.LeDongUtils;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Bottom picker for a day, a start hour and a number of hours. OK passes the display text, a start
 * time string and the number of hours to IOrderDate.
 */
public class OfflineDataDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Set only when the Context implements IOrderDate; OK hands its result to it.
	 */
	private IOrderDate iOrderDate;
	private TextView tvCancel;
	private TextView tvOk;
	private WheelView wv_day;
	private WheelView wv_start_hour;
	private WheelView wv_end_hour;
	private Context context;
	List<EntityDate> dayList = new ArrayList<EntityDate>();
	/**
	 * Seven slots filled in order from dayList in showPicker; dayList must hold at most seven
	 * entries or the copy loop runs past the array.
	 */
	private String[] days = new String[7];
	/**
	 * Hourly steps from 06:00, so index i is hour i + 6; isPastTime depends on this.
	 */
	private String[] startHours = { "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00",
			"14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00" };
	/**
	 * Index i means i + 1 hours; removeLastSplitor strips the suffix to leave just the number.
	 */
	private String[] endHours = { "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时", "8小时",
			"9小时", "10小时", "11小时", "12小时", "13小时", "14小时", "15小时", "16小时" };

	private ArrayWheelAdapter<String> dayAdapter;
	private ArrayWheelAdapter<String> startAdapter;
	private ArrayWheelAdapter<String> endAdapter;

	public OfflineDataDialog(Context context) {
		// initViews must run before showPicker, which sets adapters on the wheels that initViews
		// found.
		super(context, R.style.custom_dialog);
		this.context = context;
		setContentView(R.layout.dialog_order_date);
		if (context instanceof IOrderDate) {
			iOrderDate = (IOrderDate) context;
		}
		initViews();
		settingDialog();
		showPicker();
	}

	private void initViews() {
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		wv_day = (WheelView) findViewById(R.id.day);
		wv_start_hour = (WheelView) findViewById(R.id.hour);
		wv_end_hour = (WheelView) findViewById(R.id.hour_sum);

		tvCancel.setOnClickListener(this);
		tvOk.setOnClickListener(this);
	}

	private void settingDialog() {
		// 初始化dialog
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度

		LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		localLayoutParams.x = width;
		localLayoutParams.y = LayoutParams.WRAP_CONTENT;
		localLayoutParams.width = width;
		localLayoutParams.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(localLayoutParams);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void showPicker() {

		// Replaces the empty initial list; each entry gives strDate and strWeek for the label, and
		// later strYear and strDateNoDot for the timestamp.
		dayList = LeDongUtils.format7Data();
		for (int i = 0; i < dayList.size(); i++) {
			days[i] = dayList.get(i).strDate + "(" + dayList.get(i).strWeek + ")";
		}

		// 设置day
		dayAdapter = new ArrayWheelAdapter<String>(context, days);
		wv_day.setViewAdapter(dayAdapter);
		dayAdapter.setTextSize(18);
		dayAdapter.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));

		// 设置开始时间
		startAdapter = new ArrayWheelAdapter<String>(context, startHours);
		wv_start_hour.setViewAdapter(startAdapter);
		startAdapter.setTextSize(18);
		startAdapter.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));

		// 设置小时数
		endAdapter = new ArrayWheelAdapter<String>(context, endHours);
		wv_end_hour.setViewAdapter(endAdapter);
		wv_end_hour.setCurrentItem(0, true);// 设置起始位置
		endAdapter.setTextSize(18);
		endAdapter.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel: {
			cancel();
			break;
		}
		case R.id.tv_ok: {
			// The check runs before anything is built, so a rejected choice leaves the dialog open
			// for another pick.
			if (isPastTime()) {// 判断是否过了选择的时间，比如选择的是今天，不能订当前时间之前的课
				Toast.makeText(context, "您选择的时间已过，请重新选择", Toast.LENGTH_SHORT).show();
				break;
			}
			StringBuilder start_time = new StringBuilder();

			String day = days[wv_day.getCurrentItem()];
			String hour = startHours[wv_start_hour.getCurrentItem()];
			String hour_sum = endHours[wv_end_hour.getCurrentItem()];

			String strText = day + "  " + hour + "起  共" + hour_sum;

			// 格式：年 月日 小时 0000
			String strYear = dayList.get(wv_day.getCurrentItem()).strYear;// 2014
			String strDateNoDot = dayList.get(wv_day.getCurrentItem()).strDateNoDot;// 0125
			// Drops ":00", so "08:00" becomes "08"; every startHours entry is two digits plus
			// ":00", so this part is always two digits.
			String strHour = removeLastSplitor(hour, ":00");
			// Result is yyyy + MMdd + HH + "0000". For example, hour "09:00" contributes "09",
			// giving 14 digits with minutes and seconds zero. The year comes from the selected
			// entry in dayList.
			start_time.append(strYear).append(strDateNoDot).append(strHour).append("0000");

			// The third argument is the duration without "小时", e.g. "3小时" becomes "3".
			iOrderDate.getDate(strText, start_time.toString(), removeLastSplitor(hour_sum, "小时"));

			cancel();
			break;
		}
		}

	}

	public interface IOrderDate {
		void getDate(String strText, String start_time, String hour_sum);
	}

	/**
	 * 比较判断是否过了选择的时间，比如选择的是今天，不能订当前时间之前的课 0表示选中当前天数
	 */
	public boolean isPastTime() {
		// Only day index 0 can be past. At 09:40 with start index 3 (09:00), 9 >= 3 + 6 is true,
		// so the pick is rejected; index 4 (10:00) gives 9 >= 10, which is false. Minutes are
		// ignored, so a start equal to the current hour is always rejected.
		if (wv_day.getCurrentItem() == 0) {
			// 开始时间列表从06:00起
			if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= wv_start_hour.getCurrentItem() + 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去掉string结尾的splitor，用于去除最后的“小时”或者整点时的结尾“:00”
	 */
	private String removeLastSplitor(String string, String splitor) {
		// Removes one trailing splitor if present and otherwise returns the string unchanged;
		// "16小时" with "小时" gives "16", and "10:00" with ":00" gives "10".
		StringBuilder returnString = new StringBuilder();
		returnString.append(string);
		if (returnString.toString().endsWith(splitor)) {
			returnString.delete(returnString.length() - splitor.length(), returnString.length());
		}
		return returnString.toString();
	}
}
