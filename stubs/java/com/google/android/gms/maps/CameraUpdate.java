// Stand-in for Google Maps' CameraUpdate: a camera move, applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera position after the move, given the map it is applied to. */
    abstract CameraPosition apply(GoogleMap map);
}
