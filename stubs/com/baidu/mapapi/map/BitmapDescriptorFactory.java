// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: makes descriptors that keep the resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
