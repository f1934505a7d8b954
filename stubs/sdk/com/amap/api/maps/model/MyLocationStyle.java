/*
 * Stand-in for the AMap map SDK's MyLocationStyle: the look of the my-location layer, which the stand-in
 * map does not draw.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationIcon(BitmapDescriptor aIcon) {
        return this;
    }

    public MyLocationStyle strokeColor(int aColor) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int aColor) {
        return this;
    }

    public MyLocationStyle strokeWidth(float aWidth) {
        return this;
    }
}
