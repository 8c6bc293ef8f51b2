// Stand-in for the Baidu Map SDK's BaiduMap: nothing is drawn; it keeps the overlays, the map status
// (centre and zoom) and the my-location data the code sets. A change of status is reported to the
// OnMapStatusChangeListener on the main looper (one report with the status current at that time).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(22.5431, 114.0579), 12f);
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean statusReportPending;

    private final Runnable reportStatus = new Runnable() {
        @Override
        public void run() {
            statusReportPending = false;
            OnMapStatusChangeListener l = statusChangeListener;
            if (l != null) {
                MapStatus current = status;
                l.onMapStatusChangeStart(current);
                l.onMapStatusChange(current);
                l.onMapStatusChangeFinish(current);
            }
        }
    };

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays added so far (stand-in only: the real SDK has no such list). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    public void clear() {
        overlays.clear();
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.applyTo(status);
        if (next.target.equals(status.target) && next.zoom == status.zoom) {
            return;
        }
        status = next;
        if (statusChangeListener != null && !statusReportPending) {
            statusReportPending = true;
            handler.post(reportStatus);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }
}
