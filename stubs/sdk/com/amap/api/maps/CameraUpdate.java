/*
 * Stand-in for the AMap map SDK's CameraUpdate: a camera move that fits bounds with padding (pixels).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLngBounds aBounds, int aPadding) {
        mBounds = aBounds;
        mPadding = aPadding;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public int getPadding() {
        return mPadding;
    }
}
