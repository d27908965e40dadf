// Stand-in for Google Maps' Polyline: a line the map keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    final float width;
    final int color;
    final boolean geodesic;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.width;
        this.color = options.color;
        this.geodesic = options.geodesic;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
