/*
 * Stand-in for the AMap navigation SDK's AMapNaviListener: the navigator's callbacks (the ones the app
 * implements).
 */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int aType);

    void onTrafficStatusUpdate();

    void onLocationChange(AMapNaviLocation aLocation);

    void onGetNavigationText(int aType, String aText);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int aErrorCode);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int aWayId);

    void onGpsOpenStatus(boolean aEnabled);

    void onNaviInfoUpdated(AMapNaviInfo aNaviInfo);

    void onNaviInfoUpdate(NaviInfo aNaviInfo);
}
