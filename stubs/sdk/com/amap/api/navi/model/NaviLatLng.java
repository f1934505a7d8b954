/*
 * Stand-in for the AMap navigation SDK's NaviLatLng: a route point.
 */
package com.amap.api.navi.model;

public class NaviLatLng {
    private double mLatitude;
    private double mLongitude;

    public NaviLatLng() {
    }

    public NaviLatLng(double aLatitude, double aLongitude) {
        mLatitude = aLatitude;
        mLongitude = aLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double aLatitude) {
        mLatitude = aLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double aLongitude) {
        mLongitude = aLongitude;
    }
}
