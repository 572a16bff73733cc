/*
 * Stand-in for Google Play services' OnMapReadyCallback (Play services is a host these machines
 * lack).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
