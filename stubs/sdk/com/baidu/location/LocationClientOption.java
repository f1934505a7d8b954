/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client uses the scan span and
 * whether the address is wanted; it reads Android's own fixes, so mode, coordinate type, GPS and the other
 * switches change nothing here.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int mScanSpan = 0;
    boolean mNeedAddress = false;

    /**
     * Milliseconds between fixes; 0 asks for a single fix.
     */
    public void setScanSpan(int aScanSpan) {
        // Any positive span repeats here, even below 1000 ms, which the SDK treats as one fix.
        mScanSpan = aScanSpan;
    }

    public void setIsNeedAddress(boolean aNeedAddress) {
        mNeedAddress = aNeedAddress;
    }

    public void setLocationMode(LocationMode aMode) {
    }

    public void setCoorType(String aCoorType) {
    }

    public void setOpenGps(boolean aOpenGps) {
    }

    public void setLocationNotify(boolean aNotify) {
    }

    public void setIgnoreKillProcess(boolean aIgnore) {
    }

    public void setEnableSimulateGps(boolean aEnable) {
    }

    public void setIsNeedLocationDescribe(boolean aNeed) {
    }

    public void setIsNeedLocationPoiList(boolean aNeed) {
    }
}
