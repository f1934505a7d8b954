/*
 * Stand-in for the AMap map SDK's LatLng.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double aLatitude, double aLongitude) {
        // Values are stored as given, unlike the SDK's LatLng, which clamps latitude to -90..90
        // and wraps longitude into -180..180.
        latitude = aLatitude;
        longitude = aLongitude;
    }
}
