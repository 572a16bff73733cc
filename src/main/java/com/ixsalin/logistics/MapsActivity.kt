/*
 * Lets the user pick a point on a map and hands it back to the calling activity as a result.
 * onCreate loads the map asynchronously and wires the select button. Once onMapReady fires,
 * updateLocationUI either turns on the my-location layer or asks for fine-location permission, and
 * getDeviceLocation centres the camera on the device's last known position. Each map tap replaces
 * all markers with one at the tapped point and stores it in selectedLocation, which the select
 * button returns as latitude and longitude string extras. A permission granted later through
 * onRequestPermissionsResult reruns both location steps.
 */
package com.ixsalin.logistics

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import es.dmoral.toasty.Toasty

class MapsActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Assigned only in onMapReady; every method that touches it runs from that callback or after
     * it, since the permission request is itself issued from there.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Serves as the fallback camera target and as the marker for "nothing picked yet", because
     * selectedLocation starts out equal to it.
     */
    var defaultLocation: LatLng = LatLng(-34.0, 151.0)
    var selectedLocation: LatLng = LatLng(-34.0, 151.0)
    /**
     * Set true only by getLocationPermission or onRequestPermissionsResult; it gates both the
     * my-location layer and the last-location lookup.
     */
    var locationPermissionGranted: Boolean = false
    var DEFAULT_ZOOM: Int = 12
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    var lastKnownLocation: Location? = null
    var TAG: String = "Map"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady is called later, once the map is usable, so no map work can happen in
        // onCreate itself.
        mapFragment.getMapAsync(this)

        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this)

        /**
         * On Select Button click
         */
        val buttonSelect = findViewById<Button>(R.id.select_button)
        buttonSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only latitudes are compared: a tap at (-33.9, 151.2) is returned, while any tap
                // whose latitude is exactly -34.0 shows the error toast.
                if(selectedLocation.latitude != defaultLocation.latitude) {
                    val intent = Intent()
                    // Coordinates travel as strings; the caller reads the same "latitude" and
                    // "longitude" keys back with getStringExtra.
                    intent.putExtra("latitude", selectedLocation.latitude.toString())
                    intent.putExtra("longitude", selectedLocation.longitude.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    Toasty.error(this@MapsActivity, "Please select location.", Toast.LENGTH_LONG).show()
                }
            }

        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Runs first, so when permission is missing the request starts before getDeviceLocation
        // checks the flag; on a first launch getDeviceLocation then does nothing, and the
        // permission callback repeats both steps.
        updateLocationUI()

        // Get the current location of the device and set the position of the map.
        getDeviceLocation()


        // Set a listener for map click.
        mMap.setOnMapClickListener { lng ->
            mMap.clear()
            // The tapped point is what the select button checks and returns; the clear just above
            // removes every marker, including "You are here", so only one marker is ever shown.
            selectedLocation = LatLng(lng.latitude, lng.longitude)
            mMap.addMarker(MarkerOptions().position(selectedLocation).title("Selected"))
        }

    }

    /**
     * Turning on the my-location layer needs location permission, which is why a SecurityException
     * is caught here.
     */
    private fun updateLocationUI() {
        try {
            if (locationPermissionGranted) {
                mMap.isMyLocationEnabled = true
                mMap.uiSettings.isMyLocationButtonEnabled = true
            } else {
                mMap.isMyLocationEnabled = false
                mMap.uiSettings.isMyLocationButtonEnabled = false
                // Without permission, any cached location is dropped before the request is sent.
                lastKnownLocation = null
                getLocationPermission()
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }
    }

    /**
     * Reads the fused provider's cached last location rather than asking for a fresh fix; the
     * listener is bound to this activity's lifecycle.
     */
    private fun getDeviceLocation() {
        try {
            if (locationPermissionGranted) {
                val locationResult =
                    fusedLocationProviderClient.lastLocation
                locationResult.addOnCompleteListener(
                    this@MapsActivity,
                    object : OnCompleteListener<Location?> {
                        override fun onComplete(task: Task<Location?>) {
                            if (task.isSuccessful) {
                                // Set the map's camera position to the current location of the device.
                                lastKnownLocation = task.result
                                // A successful task can still carry a null location, for example
                                // when the device has no cached fix; the camera then stays where
                                // it was and no marker is added.
                                if (lastKnownLocation != null) {
                                    val deviceLatLng = LatLng(
                                        lastKnownLocation!!.latitude,
                                        lastKnownLocation!!.longitude
                                    )
                                    mMap.addMarker(MarkerOptions().position(deviceLatLng).title("You are here"))
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(deviceLatLng))
                                    // The second move repeats the target with DEFAULT_ZOOM, so the
                                    // view ends on the device position at zoom 12.
                                    mMap.moveCamera(
                                        CameraUpdateFactory
                                            .newLatLngZoom(
                                                LatLng(
                                                    lastKnownLocation!!.latitude,
                                                    lastKnownLocation!!.longitude
                                                ), DEFAULT_ZOOM.toFloat()
                                            )
                                    )
                                }
                            } else {
                                // A failed lookup falls back to defaultLocation at zoom 12 and
                                // hides the my-location button.
                                Log.d(TAG, "Current location is null. Using defaults.")
                                Log.e(TAG, "Exception: %s", task.exception)
                                mMap.moveCamera(
                                    CameraUpdateFactory
                                        .newLatLngZoom(defaultLocation, DEFAULT_ZOOM.toFloat())
                                )
                                mMap.uiSettings.isMyLocationButtonEnabled = false
                            }
                        }
                    })
            }
        } catch (e: SecurityException) {
            Log.e("Exception: %s", e.message, e)
        }
    }

    /**
     * When permission is already held, the flag is set at once; otherwise a request with code 1000
     * is sent and the answer arrives in onRequestPermissionsResult.
     */
    private fun getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device.
         */
        if (ContextCompat.checkSelfPermission(
                this.applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            locationPermissionGranted = true
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1000
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull treats an empty result array as a denial; a denial leaves the flag false and
        // does nothing more.
        if (requestCode == 1000 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            locationPermissionGranted = true
            updateLocationUI()
            getDeviceLocation()
        }
    }


}
