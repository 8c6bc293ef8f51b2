// Stand-in for the Baidu Map SDK's Marker: a marker kept by the stand-in map (not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }
}
