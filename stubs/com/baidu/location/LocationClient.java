// Stand-in for the Baidu location SDK's LocationClient: no positioning service. start() reports
// one fix to the registered listeners on the main looper, taken from the
// system property standin.location ("lat,lon", default "22.5431,114.0579"), with the city and address
// of the nearest place of the stand-in place list.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final String DEFAULT_LOCATION = "22.5431,114.0579";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is kept but nothing here reads it, so GPS, coordinate type and scan span change
     * nothing.
     */
    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /**
     * One fix per start(); the Baidu client repeats fixes at a scan span of 1000 ms or more.
     */
    public void start() {
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** The fix the system property standin.location names. */
    static BDLocation currentFix() {
        double lat;
        double lon;
        String[] parts = System.getProperty("standin.location", DEFAULT_LOCATION).split(",");
        try {
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            parts = DEFAULT_LOCATION.split(",");
            lat = Double.parseDouble(parts[0]);
            lon = Double.parseDouble(parts[1]);
        }
        BDLocation location = new BDLocation();
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Fixed accuracy radius, not a measured one.
        location.setRadius(30f);
        StandInPlaces.Place place = StandInPlaces.nearest(lat, lon);
        if (place != null) {
            location.setCity(place.city);
            location.setAddrStr(place.address);
        }
        return location;
    }
}
