/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (weather part): the live weather of the city
 * the device is in (its fix through Android's Geocoder, else the last city found; see sdkstub.Device),
 * looked up in the small WEATHER table below, delivered on the main looper; a city the table lacks, or
 * no city at all, answers AMapLocException.ERROR_CODE_NO_WEATHER.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sdkstub.Device;

public class LocationManagerProxy {
    public static final int WEATHER_TYPE_LIVE = 1;

    /** 城市, 天气, 温度(℃) */
    private static final String[][] WEATHER = {
            { "乌鲁木齐", "晴", "18" },
            { "喀什", "多云", "24" },
            { "吐鲁番", "晴", "35" },
            { "北京", "阴", "12" },
    };

    private final Context mContext;

    private LocationManagerProxy(Context aContext) {
        mContext = aContext.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context aContext) {
        return new LocationManagerProxy(aContext);
    }

    /**
     * Only live weather (WEATHER_TYPE_LIVE) is kept by the stand-in; other types get no answer.
     */
    public void requestWeatherUpdates(int aType, final AMapLocalWeatherListener aListener) {
        if (aType != WEATHER_TYPE_LIVE) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                aListener.onWeatherLiveSearched(live());
            }
        });
    }

    private AMapLocalWeatherLive live() {
        Address aAddress = Device.address(mContext, Device.lastFix(mContext));
        String aCity = aAddress == null ? null : aAddress.getLocality();
        if (aCity != null) {
            for (String[] aRow : WEATHER) {
                if (aCity.startsWith(aRow[0])) {
                    // The report time is the moment of the request, and the values come from the
                    // fixed table rather than from a weather service as in the SDK.
                    String aTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                    return new AMapLocalWeatherLive(new AMapLocException(AMapLocException.ERROR_CODE_NONE, ""),
                            aRow[1], aRow[2], aTime);
                }
            }
        }
        return new AMapLocalWeatherLive(new AMapLocException(AMapLocException.ERROR_CODE_NO_WEATHER,
                "没有该城市的天气: " + aCity), null, null, null);
    }
}
