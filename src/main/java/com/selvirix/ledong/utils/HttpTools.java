package com.selvirix.ledong.utils;

import com.lidroid.xutils.HttpUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The app's one HttpUtils, with the one cookie store that carries the session (uid/sid) to
 * every request. The app names its one backend under several host names, so cookies are kept
 * without a domain: a cookie replaces the one of the same name, whatever host set it.
 */
public class HttpTools extends HttpUtils {

	private static HttpTools instance;

	private final CookieStore cookieStore = new BasicCookieStore();

	private HttpTools() {
		configCookieStore(cookieStore);
	}

	public static synchronized HttpTools getInstance() {
		if (instance == null) {
			instance = new HttpTools();
		}
		return instance;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void addCookies(Cookie... cookies) {
		for (Cookie cookie : cookies) {
			BasicClientCookie copy = new BasicClientCookie(cookie.getName(), cookie.getValue());
			copy.setExpiryDate(cookie.getExpiryDate());
			cookieStore.addCookie(copy);
		}
	}

	public void clearCookies() {
		cookieStore.clear();
	}

	public void printCookieStore() {
		for (Cookie cookie : cookieStore.getCookies()) {
			LogUtils.d("cookie " + cookie.getName() + "=" + cookie.getValue());
		}
	}

	public String getUID() {
		return getCookie("uid");
	}

	public String getSID() {
		return getCookie("sid");
	}

	private String getCookie(String name) {
		for (Cookie cookie : cookieStore.getCookies()) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}
}
