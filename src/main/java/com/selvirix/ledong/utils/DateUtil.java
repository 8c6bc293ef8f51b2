package com.selvirix.ledong.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts. The get...(String) formatters take a time in milliseconds as text (callers turn
 * the server's seconds into milliseconds); the birthday helpers work on unix seconds as text.
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(String pattern, String millis) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
	}

	/** e.g. "2015.07.05" */
	public static String getyyyyMMdd(String millis) {
		return format("yyyy.MM.dd", millis);
	}

	/** e.g. "07月05日" */
	public static String getMMdd(String millis) {
		return format("MM月dd日", millis);
	}

	/** e.g. "09:30" */
	public static String gethhmm(String millis) {
		return format("HH:mm", millis);
	}

	/** "周日" … "周六" */
	public static String getWeekOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Birthday stored as unix seconds to "yyyy-MM-dd", e.g. "0" gives "1970-01-01" (local time).
	 * Empty or not a number gives "".
	 */
	public static String getMMddrrForBirth(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return "";
		}
		try {
			long s = Long.parseLong(seconds.trim());
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(s * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * The other way round: a picked date "year-month-day" (e.g. "1990-7-5") to unix seconds as
	 * text. A date that does not parse gives "".
	 */
	public static String getTimeForBirth(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			return String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}
}
