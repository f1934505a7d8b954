/*
 * Stand-in for the AMap location SDK's AMapLocalWeatherLive: the live weather of a city, or an error code
 * when there is none.
 */
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

/**
 * Keeps only the weather, temperature and report time; the SDK's class also carries the city, wind
 * and humidity.
 */
public class AMapLocalWeatherLive {
    private final AMapLocException mException;
    private final String mWeather;
    private final String mTemperature;
    private final String mReportTime;

    AMapLocalWeatherLive(AMapLocException aException, String aWeather, String aTemperature, String aReportTime) {
        mException = aException;
        mWeather = aWeather;
        mTemperature = aTemperature;
        mReportTime = aReportTime;
    }

    public AMapLocException getAMapException() {
        return mException;
    }

    public String getWeather() {
        return mWeather;
    }

    public String getTemperature() {
        return mTemperature;
    }

    public String getReportTime() {
        return mReportTime;
    }
}
