/*
 * Returns a device location using two layers of caching: a static last result reused for up to
 * thirty minutes, and the platform's passive last-known fix, returned while it is under two hours
 * old. Only when both are too old does it ask LocationManager for a single coarse, low-power
 * update. That update arrives on the main looper to a listener that overwrites the static cache,
 * so the call that started the request still returns the older value or null.
 */
package com.cydetec.common.utils.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import compat.ColorCompat;

public class LocationUtil {

    /**
     * 7200000 ms, two hours: the oldest a passive fix may be and still be returned as is.
     */
    private static final int TIME_REQUEST_LOCATION = 7200000;
    /**
     * 1800000 ms, thirty minutes: how long a cached non-null result is reused without querying
     * LocationManager.
     */
    private static final int TIME_INTERVAL_GET_LOCATION = 1800000;
    private static final String TAG = LocationUtil.class.getSimpleName();
    private static long sLastGetLocationTime = 0;
    private static Location sLastLocation;

    private LocationUtil() {
        throw new IllegalStateException("No instance");
    }

    public static Location getLocation(Context context) {
        // Example: a fix cached at minute 0 is returned unchanged until minute 30; a null cache
        // forces a fresh attempt on every call.
        boolean requestGetLocation = (System.currentTimeMillis() - sLastGetLocationTime > TIME_INTERVAL_GET_LOCATION) || sLastLocation == null;

        if (!requestGetLocation) {
            return sLastLocation;
        }

        Log.d(TAG, "get location");
        // Stamped before the permission check, so the thirty-minute wait starts even when this
        // attempt returns null.
        sLastGetLocationTime = System.currentTimeMillis();
        // Either fine or coarse permission is enough; null is returned only when both are missing.
        if (ColorCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ColorCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "has no permission to get location");
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Log.i(TAG, "location manager is null");
            return null;
        }
        sLastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        if (sLastLocation != null && (System.currentTimeMillis() - sLastLocation.getTime() < TIME_REQUEST_LOCATION)) {
            return sLastLocation;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setHorizontalAccuracy(0);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false);
        locationManager.requestSingleUpdate(criteria, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                sLastLocation = location;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        }, Looper.getMainLooper());
        return sLastLocation;
    }
}
