/*
 * Stand-in for the AMap map SDK's AMap, a renderer: it draws nothing and keeps what the app puts on the
 * map so a run can read it (getMarkers, getOverlays, getCameraUpdate, getMyLocation), and lets a run tap a
 * marker (performMarkerClick) or a shown info window (performInfoWindowClick).
 * setMyLocationEnabled(true) activates the LocationSource, whose fixes move the my-location layer.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker aMarker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker aMarker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Object> mOverlays = new ArrayList<Object>();
    private final UiSettings mUiSettings = new UiSettings();
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled = false;
    private Location mMyLocation;
    private CameraUpdate mCameraUpdate;

    private final LocationSource.OnLocationChangedListener mMyLocationLayer = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location aLocation) {
            mMyLocation = aLocation;
        }
    };

    public void setOnMarkerClickListener(OnMarkerClickListener aListener) {
        mMarkerClickListener = aListener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener aListener) {
        mInfoWindowClickListener = aListener;
    }

    /**
     * The style is dropped, unlike the SDK, whose my-location layer is drawn with it.
     */
    public void setMyLocationStyle(MyLocationStyle aStyle) {
    }

    public void setLocationSource(LocationSource aSource) {
        mLocationSource = aSource;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean aEnabled) {
        if (aEnabled != mMyLocationEnabled && mLocationSource != null) {
            if (aEnabled) {
                mLocationSource.activate(mMyLocationLayer);
            } else {
                mLocationSource.deactivate();
            }
        }
        mMyLocationEnabled = aEnabled;
    }

    public Marker addMarker(MarkerOptions aOptions) {
        Marker aMarker = new Marker(mMarkers, aOptions);
        mMarkers.add(aMarker);
        return aMarker;
    }

    public void moveCamera(CameraUpdate aUpdate) {
        // Only the last update is stored so it can be read back; no camera moves, unlike the SDK's
        // map.
        mCameraUpdate = aUpdate;
    }

    public void clear() {
        mMarkers.clear();
        mOverlays.clear();
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** The overlays on the map (route overlays add themselves). */
    public List<Object> getOverlays() {
        return mOverlays;
    }

    public CameraUpdate getCameraUpdate() {
        return mCameraUpdate;
    }

    /** The last position the LocationSource gave the my-location layer. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    /** A tap on a marker: the listener may take it, else the marker's info window opens. */
    public void performMarkerClick(Marker aMarker) {
        if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(aMarker)) {
            aMarker.showInfoWindow();
        }
    }

    /** A tap on a marker's info window; only a shown info window can be tapped. */
    public void performInfoWindowClick(Marker aMarker) {
        if (aMarker.isInfoWindowShown() && mInfoWindowClickListener != null) {
            mInfoWindowClickListener.onInfoWindowClick(aMarker);
        }
    }
}
