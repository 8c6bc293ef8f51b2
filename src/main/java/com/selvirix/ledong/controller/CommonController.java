/*
 * Static helpers that start loading the city and sports-type lists, each through a new Api object
 * called without a callback, so any result is handled inside that Api.
 */
package com.selvirix.ledong.controller;

import com.selvirix.ledong.api.common.CityApi;
import com.selvirix.ledong.api.common.SportsTypeApi;

/**
 * 初始化
 */
public class CommonController extends BaseController {

	/**
	 * 初始化城市列表
	 */
	public static void initCities() {
		CityApi cityApi = new CityApi();
		cityApi.getCityList();
	}

	/**
	 * 初始化运动列表
	 */
	public static void initSportsTypes() {
		SportsTypeApi sportsTypeApi = new SportsTypeApi();
		sportsTypeApi.getTraintypeList();
	}
}
