/*
 * Stand-in for the AMap map SDK's LatLngBounds.
 */
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng aSouthwest, LatLng aNortheast) {
        southwest = aSouthwest;
        northeast = aNortheast;
    }
}
