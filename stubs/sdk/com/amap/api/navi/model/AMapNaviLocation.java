/*
 * Stand-in for the AMap navigation SDK's AMapNaviLocation (the navigator's own position fix): only named by the app's listener; the
 * stand-in navigator never sends one.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
