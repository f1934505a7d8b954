/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix of the device, with city and province when
 * the client's option asks for the address and Android's Geocoder knows it (else null).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mProvince;
    private final String mCity;

    BDLocation(Location aFix, Address aAddress) {
        // Copied from the Android fix unconverted, whatever coordinate type the option names,
        // unlike the SDK.
        mLatitude = aFix.getLatitude();
        mLongitude = aFix.getLongitude();
        mProvince = aAddress == null ? null : aAddress.getAdminArea();
        mCity = aAddress == null ? null : aAddress.getLocality();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
