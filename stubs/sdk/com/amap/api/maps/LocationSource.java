/*
 * Stand-in for the AMap map SDK's LocationSource: what feeds the map's my-location layer; the map
 * activates it when setMyLocationEnabled(true) is called.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener aListener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location aLocation);
    }
}
