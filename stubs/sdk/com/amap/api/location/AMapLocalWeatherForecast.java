/*
 * Stand-in for the AMap location SDK's AMapLocalWeatherForecast: only named by the app's listener; the
 * stand-in answers live weather requests alone.
 */
package com.amap.api.location;

public class AMapLocalWeatherForecast {
}
