/*
 * Stand-in for the AMap navigation SDK's AMapNaviView, a renderer: an empty FrameLayout (inflatable from
 * XML) holding one stand-in AMap that keeps what the app draws. Its lifecycle calls have nothing to do.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

public class AMapNaviView extends FrameLayout {
    private final AMap mMap = new AMap();

    public AMapNaviView(Context aContext) {
        super(aContext);
    }

    public AMapNaviView(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
    }

    public AMap getMap() {
        return mMap;
    }

    /**
     * Dropped here, whereas the SDK's view keeps the listener and calls it on button presses.
     */
    public void setAMapNaviViewListener(AMapNaviViewListener aListener) {
    }

    public void setViewOptions(AMapNaviViewOptions aOptions) {
    }

    public void onCreate(Bundle aSavedState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle aOutState) {
    }

    public void onDestroy() {
    }
}
