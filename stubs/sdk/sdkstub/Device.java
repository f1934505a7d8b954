/*
 * Shared by the SDK stand-ins (Baidu location, AMap weather, navigation and POI search): the device they
 * read. The position is Android's last known fix (LocationManager of the application context; under
 * Robolectric a run sets it with shadowOf(locationManager).setLastKnownLocation/simulateLocation), the
 * city and province come from Android's Geocoder (a run sets the answer with
 * shadowOf(Device.geocoder(app)).setFromLocation(addresses)).
 */
package sdkstub;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class Device {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
    private static final double EARTH_RADIUS = 6371000; // 地球半径(米)

    private static Context sContext;
    private static Geocoder sGeocoder;
    private static Address sLastAddress;

    private Device() {
    }

    /**
     * The newest last known fix of the GPS, network and passive providers, or null without a fix.
     */
    public static Location lastFix(Context aContext) {
        LocationManager aManager = (LocationManager) aContext.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Location aFix = null;
        for (String aProvider : PROVIDERS) {
            Location aLocation = aManager.getLastKnownLocation(aProvider);
            if (aLocation != null && (aFix == null || aLocation.getTime() > aFix.getTime())) {
                aFix = aLocation;
            }
        }
        return aFix;
    }

    /**
     * The one Geocoder of this application (a new application starts a new one).
     */
    public static Geocoder geocoder(Context aContext) {
        Context aApp = aContext.getApplicationContext();
        if (sGeocoder == null || sContext != aApp) {
            sContext = aApp;
            sGeocoder = new Geocoder(aApp, Locale.CHINA);
            sLastAddress = null;
        }
        return sGeocoder;
    }

    /**
     * The address of a fix (getLocality() = city, getAdminArea() = province); when the fix is null or the
     * Geocoder has no answer, the last address found, or null.
     */
    public static Address address(Context aContext, Location aFix) {
        Geocoder aGeocoder = geocoder(aContext);
        if (aFix != null) {
            try {
                List<Address> aList = aGeocoder.getFromLocation(aFix.getLatitude(), aFix.getLongitude(), 1);
                if (aList != null && !aList.isEmpty()) {
                    sLastAddress = aList.get(0);
                }
            } catch (IOException e) {
                // 无网络时地址解析失败，沿用上次的地址
            }
        }
        return sLastAddress;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double aLat1, double aLon1, double aLat2, double aLon2) {
        double aDLat = Math.toRadians(aLat2 - aLat1);
        double aDLon = Math.toRadians(aLon2 - aLon1);
        double aH = Math.sin(aDLat / 2) * Math.sin(aDLat / 2) + Math.cos(Math.toRadians(aLat1))
                * Math.cos(Math.toRadians(aLat2)) * Math.sin(aDLon / 2) * Math.sin(aDLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(aH)));
    }
}
