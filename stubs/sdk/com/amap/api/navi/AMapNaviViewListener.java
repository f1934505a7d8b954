/*
 * Stand-in for the AMap navigation SDK's AMapNaviViewListener: the navigation view's button events. The
 * stand-in view draws no buttons, so it raises none of them.
 */
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean aLock);

    void onNaviMapMode(int aMode);
}
