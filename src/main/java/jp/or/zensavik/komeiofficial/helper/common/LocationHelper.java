/*
 * Requests high-accuracy location updates, hands each result to a callback and stops after the
 * first non-null fix. If location permission is missing, it starts the permission request and
 * returns without calling the callback, so the caller has to retry after the REQUEST_LOCATION
 * result. A null activity or an exception while requesting reports null.
 */
package jp.or.zensavik.komeiofficial.helper.common;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import timber.log.Timber;

public class LocationHelper {
    public interface GetCurrentLocationCallback {
        void onHaveCurrentLocation(Location location);
    }

    /**
     * callback must be non-null. It can receive null for an update without a location while
     * updates keep running, and later receive a real fix.
     */
    public static void getCurrentLocation(Activity activity, GetCurrentLocationCallback callback) {
        if (activity == null) {
            Timber.d("LocationHelper - getCurrentLocation - activity: null");
            callback.onHaveCurrentLocation(null);
            return;
        }

        if (PermissionChecker.haveLocalPermission(activity)) {
            try {
                final FusedLocationProviderClient mLocationClient = LocationServices.getFusedLocationProviderClient(activity);

                LocationRequest locationRequest = new LocationRequest();
                // Updates come every 5 seconds and are not filtered by distance; a max wait of 0
                // asks for no batching of updates.
                locationRequest.setInterval(5 * 1000);
                locationRequest.setSmallestDisplacement(0);
                locationRequest.setFastestInterval(5 * 1000);
                locationRequest.setMaxWaitTime(0);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                // A null Looper makes the client deliver results on the calling thread's Looper,
                // so that thread must have one.
                mLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        Location location = locationResult.getLastLocation();
                        if (location == null) {
                            Timber.d("Location none");
                            callback.onHaveCurrentLocation(null);
                        } else {
                            Timber.d("Location " + location.getLatitude() + " - " + location.getLongitude());
                            callback.onHaveCurrentLocation(location);
                            // Removing updates with this same callback instance stops further
                            // results once a fix has been delivered.
                            mLocationClient.removeLocationUpdates(this);
                        }
                    }
                }, null);
            } catch (SecurityException e) {
                callback.onHaveCurrentLocation(null);
                Timber.e(e, "LocationHelper - SecurityException");
            } catch (Exception e) {
                callback.onHaveCurrentLocation(null);
                Timber.e(e, "LocationHelper - Exception");
            }
        } else {
            PermissionChecker.requestLocalPermission(activity);
        }
    }

}
