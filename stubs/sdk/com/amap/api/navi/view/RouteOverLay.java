/*
 * Stand-in for the AMap navigation SDK's RouteOverLay: a route drawn on a stand-in AMap, where it is
 * listed among the map's overlays while added.
 */
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private final AMap mMap;
    private AMapNaviPath mPath;

    public RouteOverLay(AMap aMap, AMapNaviPath aPath) {
        mMap = aMap;
        mPath = aPath;
    }

    public void setRouteInfo(AMapNaviPath aPath) {
        mPath = aPath;
    }

    public AMapNaviPath getRouteInfo() {
        return mPath;
    }

    /** A route with no path draws nothing. */
    public void addToMap() {
        if (mPath != null && !mMap.getOverlays().contains(this)) {
            // Only listed here, whereas the SDK draws lines and markers; calling twice lists it
            // once.
            mMap.getOverlays().add(this);
        }
    }

    public void removeFromMap() {
        mMap.getOverlays().remove(this);
    }

    public void destroy() {
        removeFromMap();
        mPath = null;
    }
}
