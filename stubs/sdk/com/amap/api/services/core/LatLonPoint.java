/*
 * Stand-in for the AMap search SDK's LatLonPoint.
 */
package com.amap.api.services.core;

/**
 * Immutable here; AMap's LatLonPoint has setters.
 */
public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double aLatitude, double aLongitude) {
        mLatitude = aLatitude;
        mLongitude = aLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
