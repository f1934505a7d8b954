/*
 * Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a LocationClient
 * (null when the device has no fix).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation aLocation);
}
