/*
 * Stand-in for the AMap map SDK's Marker: a marker on a stand-in AMap. As on the real map, one info
 * window at a time is shown.
 */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> mMap;
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final String mTitle;
    private final String mSnippet;
    private boolean mInfoWindowShown = false;

    /** aMap: the markers of the map it is added to. */
    public Marker(List<Marker> aMap, MarkerOptions aOptions) {
        mMap = aMap;
        mPosition = aOptions.mPosition;
        mIcon = aOptions.mIcon;
        mTitle = aOptions.mTitle;
        mSnippet = aOptions.mSnippet;
    }

    public void remove() {
        mMap.remove(this);
        mInfoWindowShown = false;
    }

    public void showInfoWindow() {
        for (Marker aMarker : mMap) {
            aMarker.mInfoWindowShown = aMarker == this;
        }
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
