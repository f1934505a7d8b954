/*
 * Stand-in for the AMap location SDK's AMapLocException: the outcome of a weather request, error code 0
 * when it succeeded.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    public static final int ERROR_CODE_NONE = 0;
    /** 没有当前城市的天气(无定位或城市不在天气表中) */
    public static final int ERROR_CODE_NO_WEATHER = 1;

    private final int mErrorCode;

    public AMapLocException(int aErrorCode, String aMessage) {
        super(aMessage);
        mErrorCode = aErrorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
