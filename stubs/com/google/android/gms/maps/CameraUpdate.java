/*
 * Stand-in for Google Play services' CameraUpdate (Play services is a host these machines lack):
 * where the camera goes, and at which zoom (null keeps the zoom).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
