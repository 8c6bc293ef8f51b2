/*
 * Formats millisecond times with a new SimpleDateFormat on each call, in the device's default time
 * zone.
 */
package com.selvirix.ledong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts from times in milliseconds.
 */
public class DateUtils {

	/** e.g. "2015.07.05 09:30" */
	public static String transFromLong(long millis) {
		return transformLong("yyyy.MM.dd HH:mm", millis);
	}

	public static String transformLong(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
