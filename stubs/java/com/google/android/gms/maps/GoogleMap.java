// Stand-in for Google Maps' GoogleMap: keeps markers, lines, camera, listeners and my-location state; draws nothing.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Process;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Context context;
    final float density;
    CameraPosition cameraPosition;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener onInfoWindowClickListener;
    /** The marker whose info window is open, and the view the adapter gave for it (null: default window). */
    Marker infoWindowMarker;
    View infoWindowView;
    LocationSource locationSource;
    boolean myLocationEnabled;
    private Location myLocation;

    GoogleMap(Context context, CameraPosition initialCamera) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        this.cameraPosition = initialCamera != null ? initialCamera : new CameraPosition(new LatLng(0, 0), 2f, 0, 0);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * No main-thread check is made here; the real GoogleMap throws IllegalStateException when its
     * methods are called from another thread.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(this);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, new Marker.InfoWindowOpener() {
            @Override
            public void showInfoWindow(Marker marker) {
                openInfoWindow(marker);
            }
        });
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes all markers and lines; camera, listeners and my-location layer stay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** The window view comes from the adapter's getInfoWindow, else its getInfoContents. */
    private void openInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        myLocation = null;
        if (myLocationEnabled) {
            activateLocationSource();
        }
    }

    /** Enabling the my-location layer needs a location permission, as on a device. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocationSource();
        } else {
            if (locationSource != null) {
                locationSource.deactivate();
            }
            myLocation = null;
        }
    }

    /** The last position the location source reported, or null while the layer is off or has none. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    /**
     * With no LocationSource set, no position ever arrives and getMyLocation stays null, whereas
     * the real map then falls back to its own built-in location provider.
     */
    private void activateLocationSource() {
        final LocationSource source = locationSource;
        if (source == null) {
            return;
        }
        source.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (source == locationSource && myLocationEnabled) {
                    myLocation = location;
                }
            }
        });
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
