/*
 * Stand-in for the AMap navigation SDK's AMapNaviPath: a drive route through its points, its length the
 * sum of the great-circle legs (metres), its time that length at the given speed (seconds).
 */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import sdkstub.Device;

public class AMapNaviPath {
    private final List<NaviLatLng> mPoints;
    private final int mLength;
    private final int mTime;

    public AMapNaviPath(List<NaviLatLng> aPoints, double aSpeed) {
        mPoints = new ArrayList<NaviLatLng>(aPoints);
        double aLength = 0;
        for (int i = 1; i < mPoints.size(); i++) {
            NaviLatLng aFrom = mPoints.get(i - 1);
            NaviLatLng aTo = mPoints.get(i);
            aLength += Device.distance(aFrom.getLatitude(), aFrom.getLongitude(), aTo.getLatitude(), aTo.getLongitude());
        }
        mLength = (int) Math.round(aLength);
        // Legs of 1000 and 500 m at aSpeed 10 give a length of 1500 and a time of 150, whereas the
        // SDK takes both from the road route it calculated.
        mTime = (int) Math.round(aLength / aSpeed);
    }

    public List<NaviLatLng> getCoordList() {
        return mPoints;
    }

    public int getAllLength() {
        return mLength;
    }

    public int getAllTime() {
        return mTime;
    }

    public LatLngBounds getBoundsForPath() {
        double aSouth = 90, aWest = 180, aNorth = -90, aEast = -180;
        for (NaviLatLng aPoint : mPoints) {
            aSouth = Math.min(aSouth, aPoint.getLatitude());
            aNorth = Math.max(aNorth, aPoint.getLatitude());
            aWest = Math.min(aWest, aPoint.getLongitude());
            aEast = Math.max(aEast, aPoint.getLongitude());
        }
        return new LatLngBounds(new LatLng(aSouth, aWest), new LatLng(aNorth, aEast));
    }
}
