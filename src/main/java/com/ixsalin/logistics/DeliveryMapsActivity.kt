/*
 * Shows the signed-in user's trip deliveries as markers on a Google map and opens a detail dialog
 * when a marker is tapped. onCreate reads the stored user id and then asks for the map
 * asynchronously. onMapReady keeps the map, installs the marker click listener and only then calls
 * loadList, so mMap is set before any response uses it. loadList fetches the trip through
 * RfClient, refills ItemList and calls updateMap, which adds one marker per delivery tagged with
 * its DeliveryModel and centres the camera on the last one.
 */
package com.ixsalin.logistics

import android.app.Dialog
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.whytecreations.famuzz.utils.defaultPrefs

import com.ixsalin.api.RfClient
import com.ixsalin.logistics.dataclass.DeliveryModel
import com.ixsalin.logistics.dataclass.Trip
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DeliveryMapsActivity : AppCompatActivity(), OnMapReadyCallback {
    private lateinit var mMap: GoogleMap
    val DEFAULT_ZOOM = 12.0
    var lastKnownLocation: Location? = null
    /**
     * Filled by updateMap alongside each marker's tag; the click listener reads the tag rather
     * than this map.
     */
    var deliveryByMarker = mutableMapOf<Marker, DeliveryModel>()
    /**
     * Replaced in init, before the map is requested, so every trip request uses the stored id.
     */
    var user_id = "30"

    /**
     * Deliveries of the most recent response, cleared at the start of each response and read by
     * updateMap.
     */
    val ItemList = mutableListOf<DeliveryModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delivery_maps)
        init()
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun init() {
        // When no user_id has been stored, the default "0" is the id sent to the server.
        user_id = defaultPrefs(this).getString("user_id", "0").toString()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        googleMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                Log.w("Click", marker.tag.toString())
                // Relies on every marker carrying a DeliveryModel tag, which updateMap sets on
                // each marker it adds.
                loadDialog(marker.tag as DeliveryModel)
                // Returning false keeps the map's default handling as well, so the info window
                // with the title and snippet from updateMap also appears.
                return false
            }
        })
        mMap.setOnMapClickListener(GoogleMap.OnMapClickListener {

        })
        // Called here rather than in onCreate so that mMap exists before the response handler
        // clears and draws on it.
        loadList()

    }

    private fun loadDialog(deliveryModel: DeliveryModel) {
        val d = Dialog(this)
        d.requestWindowFeature(Window.FEATURE_ACTION_BAR)
        d.setCancelable(true)
        d.setContentView(R.layout.dialog_delivery_details)
        d.findViewById<TextView>(R.id.textViewID).text = deliveryModel.id
        // The amount is prefixed with a currency label, so an amount of 25 shows as " AED 25".
        d.findViewById<TextView>(R.id.textViewItem).text = " AED " + deliveryModel.amount
        d.findViewById<TextView>(R.id.textView6).text = deliveryModel.receipt_phone
        d.findViewById<TextView>(R.id.textView5).text = deliveryModel.receipt_name
        d.findViewById<TextView>(R.id.textViewAddress).text = deliveryModel.address


        d.show()
    }

    private fun loadList() {
        RfClient.create().loadmyTrip(user_id).enqueue(object : Callback<Trip> {
            override fun onResponse(call: Call<Trip>, response: Response<Trip>) {
                // Cleared before the body check, so a failed response empties the list but leaves
                // the markers already drawn.
                ItemList.clear()
                // A response with no body, for example on a non-2xx status, is handled as a failure.
                val result: Trip = response.body() ?: return onFailure(call, HttpException(response))
                Log.i("DATA", result.toString())
                // isNullOrEmpty treats a missing item list and an empty one alike; both show the
                // toast and leave the map as it was.
                if (!result.item.isNullOrEmpty()) {
                    ItemList.addAll(result.item!!)
                    // Removes earlier markers so that a reload does not draw duplicates;
                    // deliveryByMarker entries are not removed.
                    mMap.clear()
                    updateMap()
                } else {
                    Toasty.error(
                        this@DeliveryMapsActivity,
                        "There is no Delivery points",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<Trip>, t: Throwable) {
                // Also reached from onResponse when the body is missing, so one message covers
                // network errors and empty responses.
                Toasty.error(this@DeliveryMapsActivity, "Error in loading").show()
            }

        })
    }

    private fun updateMap() {


        // Stays at (0, 0) only until the first delivery; an empty list never reaches here.
        var lastPos = LatLng(0.0, 0.0)
        // lastPos ends as the position of the last delivery in list order, which is where the
        // camera is centred.
        for (deliveryModel in ItemList) {
            lastPos = LatLng(
                deliveryModel.latitude.toDouble(),
                deliveryModel.longitude.toDouble()
            )
            // Info-window text on three lines: delivery id, address and phone, for example "D.
            // ID:7" on the first line.
            val details = "D. ID:" + deliveryModel.id + "\n" + deliveryModel.address + "\n" + deliveryModel.phone
            var m = MarkerOptions().position(lastPos).title(deliveryModel.receipt_name)
                .snippet(details)

            var marker = mMap.addMarker(m)
            marker.setTag(deliveryModel)
            deliveryByMarker[marker] = deliveryModel
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLng(lastPos))
        // Centres on the last delivery at zoom 12 rather than fitting all markers into view.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPos, DEFAULT_ZOOM.toFloat()))
    }

}
