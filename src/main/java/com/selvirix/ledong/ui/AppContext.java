package com.selvirix.ledong.ui;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.EntitySportID;
import com.selvirix.ledong.entity.resp.EntityUserInfoBody;
import com.selvirix.ledong.utils.LocationWatched;

import java.util.List;
import java.util.Observer;

/**
 * The application: holds the session (user, coach profile and apply state) and the last
 * location, which it passes on to the observers added with addLocationObserver.
 */
public class AppContext extends Application {

	private static AppContext instance;

	public EntityUserInfoBody.UserInfoBody userInfo;
	public EntityCoach coachInfo;
	public List<EntitySportID> category_list;

	/** 0 not applied, 1 under review, 2 approved and online, 3 refused, 5 approved, not online. */
	public int applyState;
	public int applyAttr;
	public String applyFailedReason;
	public boolean isApplyStateChanged;

	public boolean isCoach;
	public boolean isInfoCompleted;
	public boolean isBankSetted;
	public boolean hasNewAppoint;

	public double Latitude;
	public double Longitude;

	private final LocationWatched locationWatched = new LocationWatched();
	private LocationClient locationClient;

	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			Latitude = location.getLatitude();
			Longitude = location.getLongitude();
			locationWatched.onReceiveLocation(location);
		}
	};

	public AppContext() {
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * Works the coach flag out again from the session: only a logged-in user whose application
	 * is approved (state 2 or 5) counts as a coach.
	 */
	public void isCoach() {
		isCoach = userInfo != null && (applyState == 2 || applyState == 5);
	}

	/**
	 * Forgets the session on logout.
	 */
	public void resetAppContextData() {
		userInfo = null;
		coachInfo = null;
		applyState = 0;
		applyAttr = 0;
		applyFailedReason = null;
		isApplyStateChanged = false;
		isCoach = false;
		isInfoCompleted = false;
		isBankSetted = false;
		hasNewAppoint = false;
	}

	public void startLocation() {
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(locationListener);
		}
		locationClient.start();
	}

	public void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public void addLocationObserver(Observer observer) {
		locationWatched.addObserver(observer);
	}

	public void deleteLocationObserver(Observer observer) {
		locationWatched.deleteObserver(observer);
	}
}
