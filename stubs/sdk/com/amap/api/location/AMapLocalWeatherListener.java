/*
 * Stand-in for the AMap location SDK's AMapLocalWeatherListener: receives the answers of
 * LocationManagerProxy.requestWeatherUpdates (the forecast method keeps the SDK's spelling).
 */
package com.amap.api.location;

public interface AMapLocalWeatherListener {
    void onWeatherLiveSearched(AMapLocalWeatherLive aLive);

    void onWeatherForecaseSearched(AMapLocalWeatherForecast aForecast);
}
