/*
 * Stand-in for the AMap map SDK's BitmapDescriptor: a marker image, kept as its resource id.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int aResId) {
        mResId = aResId;
    }

    public int getResId() {
        return mResId;
    }
}
