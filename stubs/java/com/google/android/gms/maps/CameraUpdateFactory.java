// Stand-in for Google Maps' CameraUpdateFactory (the camera moves the app makes).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** The world is 256 dp wide at zoom 0 and doubles with each zoom level. */
    private static final double TILE_DP = 256.0;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return position;
            }
        };
    }

    /**
     * Centres on the bounds with the largest zoom at which they fit a width x height px area less
     * padding on each side; bearing and tilt become 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                double widthDp = Math.max(1, width - 2 * padding) / map.density;
                double heightDp = Math.max(1, height - 2 * padding) / map.density;
                double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                        / (2 * Math.PI);
                double zoom = Math.min(zoomToFit(widthDp, lngFraction), zoomToFit(heightDp, latFraction));
                LatLng center = bounds.getCenter();
                return new CameraPosition(center, (float) Math.max(0, Math.min(MAX_ZOOM, zoom)), 0, 0);
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double zoomToFit(double sizeDp, double worldFraction) {
        if (worldFraction <= 0) {
            return MAX_ZOOM;
        }
        return Math.log(sizeDp / TILE_DP / worldFraction) / Math.log(2);
    }
}
