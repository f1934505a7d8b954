/*
 * Stand-in for the AMap search SDK's PoiItem: one found place.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String mTitle;
    private final LatLonPoint mPoint;

    public PoiItem(String aTitle, LatLonPoint aPoint) {
        mTitle = aTitle;
        mPoint = aPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
