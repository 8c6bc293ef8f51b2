/*
 * Static lookup tables that pair ids with display names for cities, sports types and genders as
 * parallel arrays, where index i of one array matches index i of the other. getValFromKey does the
 * linear search behind every lookup. A city lookup that misses also resets the shared mCityID to
 * the first city.
 */
package com.selvirix.ledong.controller;

import com.selvirix.ledong.entity.EntitySportID;
import com.selvirix.ledong.entity.config.EntityShoppingZone;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalController {

	/**
	 * Names from R.array.cities in the same order as cities; this array must be at least as long
	 * as cities.
	 */
	public static String[] arrCity = UIUtils.getStringArray(R.array.cities);
	public static Integer[] cities = {
			440300,
			440100,
			110100,
			120100,
	};

	/**
	 * 默认选最上面的城市
	 */
	public static int mCityID = cities[0];

	/**
	 * 运动列表
	 */
	public static class SportTypes {
		/**
		 * Both start empty, so lookups return "" and generateList returns an empty list until both
		 * arrays are assigned.
		 */
		public static String[] arrType = new String[] {};
		public static Integer[] types = new Integer[] {};

		public static String getSportTypeFromId(int id) {
			String type = getValFromKey(types, arrType, id);
			if (type == null) {
				type = "";
			}
			return type;
		}

		/**
		 * 生成运动列表，跳过第一项
		 */
		public static List<EntitySportID> generateList() {
			List<EntitySportID> result = new ArrayList<EntitySportID>();
			// Starts at 1 to drop entry 0; with three types the result holds two entities, for
			// indexes 1 and 2.
			for (int i = 1; i < arrType.length; i++) {
				EntitySportID entity = new EntitySportID();
				entity.id = types[i];
				entity.type = arrType[i];
				result.add(entity);
			}
			return result;
		}
	}

	public static String[] arrSex = UIUtils.getStringArray(R.array.gender);
	public static Integer[] sexs = { 0, 1, 2 };

	public static EntityShoppingZone mZone;

	/**
	 * 获取城市名称
	 */
	public static String getCityName() {
		return getCityName(mCityID);
	}

	/**
	 * 根据城市id获取城市中文名
	 * 
	 * @param id
	 */
	public static String getCityName(int id) {
		String city = getValFromKey(cities, arrCity, id);
		// A miss, for example id 0, sets mCityID back to 440300 and returns arrCity[0], so a
		// lookup can change the current city.
		if (city == null) {
			mCityID = cities[0];
			city = arrCity[0];
		}
		return city;
	}

	/**
	 * 根据城市名称获取城市id
	 * 
	 * @param cityName
	 */
	public static int getCityId(String cityName) {
		Integer v = getValFromKey(arrCity, cities, cityName);
		if (v == null) {
			mCityID = cities[0];
			v = mCityID;
		}
		return v;
	}

	/**
	 * 获取用性别
	 * 
	 * @param genderId
	 */
	public static String getGenderNameFromID(int genderId) {
		String gender = getValFromKey(sexs, arrSex, genderId);
		if (gender == null) {
			// An unknown id, such as 5, gets the entry at index 1 of R.array.gender, read again
			// from resources.
			gender = UIUtils.getStringArray(R.array.gender)[1];
		}
		return gender;
	}

	/**
	 * Compares with equals, so Integer keys match by value; the first match wins if keys repeat,
	 * and a miss returns null.
	 */
	private static <K, V> V getValFromKey(K[] keys, V[] vals, K key) {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key)) {
				return vals[i];
			}
		}
		return null;
	}
}
