/*
 * Stand-in for the AMap navigation SDK's AMapNavi, the navigator (one per application). calculateDriveRoute
 * makes a path from the start through the waypoints to the end (great-circle legs, time at SPEED) and
 * reports success on the main looper. startNavi announces the trip through onGetNavigationText and then
 * checks the device's position (Android's LocationManager, see sdkstub.Device) every CHECK_INTERVAL ms
 * until it is within ARRIVE_DISTANCE of the end, which it reports through onArriveDestination.
 */
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdkstub.Device;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;

    /** 行驶速度(米/秒)，即 60 公里/小时 */
    public static final double SPEED = 60 / 3.6;
    /** 距终点多少米内算到达 */
    public static final double ARRIVE_DISTANCE = 50;
    public static final long CHECK_INTERVAL = 1000;

    private static AMapNavi sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<AMapNaviListener>();
    private AMapNaviPath mPath;

    private interface Callback {
        void call(AMapNaviListener aListener);
    }

    private final Runnable mCheckArrival = new Runnable() {
        @Override
        public void run() {
            Location aFix = Device.lastFix(mContext);
            List<NaviLatLng> aPoints = mPath.getCoordList();
            NaviLatLng aEnd = aPoints.get(aPoints.size() - 1);
            if (aFix != null && Device.distance(aFix.getLatitude(), aFix.getLongitude(),
                    aEnd.getLatitude(), aEnd.getLongitude()) <= ARRIVE_DISTANCE) {
                notifyListeners(aListener -> aListener.onArriveDestination());
            } else {
                mHandler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    private AMapNavi(Context aContext) {
        mContext = aContext;
    }

    public static synchronized AMapNavi getInstance(Context aContext) {
        Context aApp = aContext.getApplicationContext();
        if (sInstance == null || sInstance.mContext != aApp) {
            sInstance = new AMapNavi(aApp);
        }
        return sInstance;
    }

    /**
     * No listener is ever sent onInitNaviSuccess or onInitNaviFailure here, though the SDK reports
     * its setup through them.
     */
    public void setAMapNaviListener(AMapNaviListener aListener) {
        if (!mListeners.contains(aListener)) {
            mListeners.add(aListener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener aListener) {
        mListeners.remove(aListener);
    }

    /**
     * Answers false when there is no start or end or a point lies off the globe; else true, and the path
     * follows on the main looper through onCalculateRouteSuccess.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> aFrom, List<NaviLatLng> aTo, List<NaviLatLng> aWayPoints,
            int aStrategy) {
        // The strategy is ignored, and a bad request only returns false; onCalculateRouteFailure,
        // which the SDK uses for failed routes, is never called.
        if (aFrom.isEmpty() || aTo.isEmpty()) {
            return false;
        }
        List<NaviLatLng> aPoints = new ArrayList<NaviLatLng>();
        aPoints.add(aFrom.get(0));
        if (aWayPoints != null) {
            aPoints.addAll(aWayPoints);
        }
        aPoints.add(aTo.get(0));
        for (NaviLatLng aPoint : aPoints) {
            if (Math.abs(aPoint.getLatitude()) > 90 || Math.abs(aPoint.getLongitude()) > 180) {
                return false;
            }
        }
        mPath = new AMapNaviPath(aPoints, SPEED);
        notifyListeners(aListener -> aListener.onCalculateRouteSuccess());
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return mPath;
    }

    public boolean startNavi(final int aMode) {
        if (mPath == null) {
            return false;
        }
        final String aText = String.format(Locale.CHINA, "开始导航，全程约%.1f公里，预计%d分钟到达",
                mPath.getAllLength() / 1000.0, (mPath.getAllTime() + 59) / 60);
        // The mode is only passed on. Apart from this text and the arrival, no guidance follows:
        // onLocationChange, onNaviInfoUpdate, onArrivedWayPoint and onEndEmulatorNavi are never
        // called, unlike in the SDK.
        notifyListeners(aListener -> {
            aListener.onStartNavi(aMode);
            aListener.onGetNavigationText(1, aText);
        });
        mHandler.removeCallbacks(mCheckArrival);
        mHandler.postDelayed(mCheckArrival, CHECK_INTERVAL);
        return true;
    }

    public void stopNavi() {
        mHandler.removeCallbacks(mCheckArrival);
    }

    public void destroy() {
        stopNavi();
        mListeners.clear();
        mPath = null;
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /** Calls every listener on the main looper, after the caller has returned. */
    private void notifyListeners(final Callback aCallback) {
        mHandler.post(() -> {
            for (AMapNaviListener aListener : new ArrayList<AMapNaviListener>(mListeners)) {
                aCallback.call(aListener);
            }
        });
    }
}
