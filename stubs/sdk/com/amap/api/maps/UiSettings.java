/*
 * Stand-in for the AMap map SDK's UiSettings: the map's own controls. The stand-in map draws no controls.
 */
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean aEnabled) {
    }
}
