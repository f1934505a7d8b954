/*
 * Stand-in for the AMap navigation SDK's AMapNaviInfo (the navigator's older guidance info): only named by the app's listener; the
 * stand-in navigator never sends one.
 */
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
