/*
 * Stand-in for the AMap search SDK's PoiItemDetail (a place's details): only named by the app's listener;
 * the stand-in search never looks details up.
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
