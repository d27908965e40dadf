// Replacement for Play services' fused location client: delivers the device's position from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Providers the updates come from; the passive one is read for the last fix only, to avoid doubles. */
    private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String[] LAST_FIX_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private static final Map<LocationCallback, Registration> registrations = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers the newest last-known fix first (if any), then every update of the gps and network
     * providers, on the given looper (null: the calling thread's looper). Without a location
     * permission the LocationManager throws SecurityException.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        final Registration registration = new Registration(callback, new Handler(looper));
        for (String provider : UPDATE_PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.fastestIntervalMs,
                        request.smallestDisplacementMeters, registration, looper);
            }
        }
        registrations.put(callback, registration);

        Location lastFix = null;
        for (String provider : LAST_FIX_PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastFix == null || location.getTime() > lastFix.getTime())) {
                lastFix = location;
            }
        }
        if (lastFix != null) {
            final Location firstFix = lastFix;
            registration.handler.post(new Runnable() {
                @Override
                public void run() {
                    registration.onLocationChanged(firstFix);
                }
            });
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        Registration registration = registrations.remove(callback);
        if (registration != null) {
            registration.active = false;
            registration.handler.removeCallbacksAndMessages(null);
            locationManager.removeUpdates(registration);
        }
    }

    private static final class Registration implements LocationListener {
        final LocationCallback callback;
        final Handler handler;
        boolean active = true;

        Registration(LocationCallback callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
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
    }
}
