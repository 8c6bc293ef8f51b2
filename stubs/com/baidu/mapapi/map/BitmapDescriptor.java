// Stand-in for the Baidu Map SDK's BitmapDescriptor: names the picture of a marker by its resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        resourceId = 0;
    }
}
