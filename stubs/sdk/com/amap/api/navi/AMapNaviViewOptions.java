/*
 * Stand-in for the AMap navigation SDK's AMapNaviViewOptions: which controls the navigation view draws;
 * the stand-in view draws none.
 */
package com.amap.api.navi;

public class AMapNaviViewOptions {
    public void setCompassEnabled(boolean aEnabled) {
    }

    public void setLayoutVisible(boolean aVisible) {
    }
}
