/*
 * Stand-in for the AMap map SDK's MarkerOptions (dragging is not simulated, so draggable is not kept).
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    String mTitle;
    String mSnippet;

    public MarkerOptions position(LatLng aPosition) {
        mPosition = aPosition;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor aIcon) {
        mIcon = aIcon;
        return this;
    }

    public MarkerOptions title(String aTitle) {
        mTitle = aTitle;
        return this;
    }

    public MarkerOptions snippet(String aSnippet) {
        mSnippet = aSnippet;
        return this;
    }

    public MarkerOptions draggable(boolean aDraggable) {
        return this;
    }
}
