/*
 * Stand-in for the Baidu location SDK's LocationClient, a device: after start() it reads the device's fix
 * (Android's LocationManager, address from Android's Geocoder, see sdkstub.Device) and hands it to every
 * registered listener on the main looper, FIX_DELAY ms later and then every scan span while started;
 * a scan span of 0 gives one fix. stop() ends the deliveries.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import sdkstub.Device;

public class LocationClient {
    /** 首次定位所需时间(毫秒) */
    public static final long FIX_DELAY = 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            Location aFix = Device.lastFix(mContext);
            // With no fix the listeners get null, whereas the SDK sends a location whose type code
            // tells the failure.
            BDLocation aLocation = null;
            if (aFix != null) {
                aLocation = new BDLocation(aFix, mOption.mNeedAddress ? Device.address(mContext, aFix) : null);
            }
            for (BDLocationListener aListener : new ArrayList<BDLocationListener>(mListeners)) {
                aListener.onReceiveLocation(aLocation);
            }
            // A listener may have stopped or restarted the client meanwhile.
            if (mStarted && mOption.mScanSpan > 0 && !mHandler.hasCallbacks(this)) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context aContext) {
        mContext = aContext.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener aListener) {
        if (!mListeners.contains(aListener)) {
            mListeners.add(aListener);
        }
    }

    public void setLocOption(LocationClientOption aOption) {
        mOption = aOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.postDelayed(mLocate, FIX_DELAY);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLocate);
    }
}
