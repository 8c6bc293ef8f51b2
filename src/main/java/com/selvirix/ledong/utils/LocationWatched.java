package com.selvirix.ledong.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.Observable;

/**
 * Passes each location fix on to its observers: register it with the LocationClient, add the
 * screens with addObserver, and each one's update(observable, data) gets the BDLocation as data.
 */
public class LocationWatched extends Observable implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		setChanged();
		notifyObservers(location);
	}
}
