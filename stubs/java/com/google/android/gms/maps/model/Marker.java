// Stand-in for Google Maps' Marker: a marker the map keeps; its info window comes from the map's adapter.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Implemented by the map that owns the marker: opens the marker's info window. */
    public interface InfoWindowOpener {
        void showInfoWindow(Marker marker);
    }

    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;
    final BitmapDescriptor icon;
    private final InfoWindowOpener opener;

    public Marker(String id, MarkerOptions options, InfoWindowOpener opener) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.opener = opener;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        opener.showInfoWindow(this);
    }
}
