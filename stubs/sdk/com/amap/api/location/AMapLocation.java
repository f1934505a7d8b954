/*
 * Stand-in for the AMap location SDK's AMapLocation: an Android Location with province and city.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Province and city cannot be read back here, unlike the SDK's getProvince and getCity.
 */
public class AMapLocation extends Location {
    private String mProvince;
    private String mCity;

    public AMapLocation(String aProvider) {
        super(aProvider);
    }

    public void setProvince(String aProvince) {
        mProvince = aProvince;
    }

    public void setCity(String aCity) {
        mCity = aCity;
    }
}
