// Stand-in for the Baidu Map SDK's MarkerOptions: builder of a Marker for the stand-in map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null || icon == null) {
            throw new IllegalArgumentException("when you add a marker, you must set the position and the icon");
        }
        return new Marker(position, icon, draggable);
    }
}
