package com.selvirix.ledong.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class CheckUtil {

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * Returns "success" for a mainland mobile number (11 digits starting with 1), otherwise the
	 * message to show.
	 */
	public static String validPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "请输入手机号";
		}
		if (!PHONE.matcher(phone).matches()) {
			return "请输入正确的手机号";
		}
		return "success";
	}
}
