/*
 * Tests MapsActivity's pick-a-place flow and DeliveryMapsActivity's trip map. tapMap sends a down
 * and an up touch to the map view at an offset from its centre. The tests then press select and
 * read the latitude and longitude strings from the result intent. The delivery map tests load
 * mytrip for the stored user and check either the dialog a tap opens or the toast for an empty or
 * failed reply.
 */
package com.ixsalin.logistics

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapsTest : ServerTest() {

    /** Taps the map's view at (dx, dy) pixels from its centre. */
    private fun tapMap(activity: Activity, dx: Float = 0f, dy: Float = 0f) {
        val map = activity.findViewById<View>(R.id.map)
        val x = map.width / 2f + dx
        val y = map.height / 2f + dy
        // Both events share time 0 and the same point, so the pair reads as a tap and not as a
        // drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun tappedPlaceIsReturned() {
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        waitUntil { true }
        val select = activity.findViewById<Button>(R.id.select_button)
        select.performClick()
        // Pressing select before any tap is refused with a toast, and the screen stays open.
        assertEquals("Please select location.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // The tap is 40 pixels right of and 30 pixels above centre. The assertion only needs both
        // coordinates to be positive, so the exact zoom does not matter.
        tapMap(activity, 40f, -30f)
        select.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val latitude = shadowOf(activity).resultIntent.getStringExtra("latitude")!!.toDouble()
        val longitude = shadowOf(activity).resultIntent.getStringExtra("longitude")!!.toDouble()
        assert(latitude > 0 && longitude > 0) { "$latitude,$longitude" }
    }

    @Test
    fun grantAtThePromptMovesToTheDeviceLocation() {
        // A last known GPS fix at 25.2, 55.27 that the activity can read once permission is
        // granted.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.2; longitude = 55.27; time = 1 }
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        waitUntil { true }
        // On start the screen asks for location permission with request code 1000.
        assertEquals(1000, shadowOf(activity).lastRequestedPermission.requestCode)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The permission is granted in the shadow application before the result is delivered, so
        // any permission check the callback makes sees it as granted.
        activity.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { true }
        tapMap(activity, 100f)
        activity.findViewById<Button>(R.id.select_button).performClick()
        // A tap 100 pixels from centre still lands within 0.05 degrees of the device fix, which
        // shows the map has moved there.
        assertEquals(25.2, shadowOf(activity).resultIntent.getStringExtra("latitude")!!.toDouble(), 0.05)
        assertEquals(55.27, shadowOf(activity).resultIntent.getStringExtra("longitude")!!.toDouble(), 0.05)
    }

    @Test
    fun deliveryMapShowsTheTripAndATappedDelivery() {
        // Two deliveries, the second 0.02 degrees of latitude south of the first.
        replies["Apifleet/mytrip"] = """{"id":"1","path_set":"N","data":[
            {"id":"5","amount":"150.00","customer":"Gulf","date":"","email_id":"","location":"Dubai","phone":"971501112233",
             "receipt_name":"Aisha","receipt_phone":"971501234567","status":"Received","latitude":"25.20","longitude":"55.27",
             "address":"Al Quoz"},
            {"id":"6","amount":"80.00","customer":"Noor","date":"","email_id":"","location":"Dubai","phone":"971552223344",
             "receipt_name":"Priya","receipt_phone":"919876543210","status":"Received","latitude":"25.18","longitude":"55.27",
             "address":"Business Bay"}]}"""
        val activity = Robolectric.buildActivity(DeliveryMapsActivity::class.java).setup().get()
        // The request carries user_id "7", the user stored for these tests.
        assertEquals(mapOf("user_id" to "7"), sent("Apifleet/mytrip"))
        // ItemList is read straight from the activity, so the test depends on it staying public.
        waitUntil { activity.ItemList.size == 2 }

        // A tap at the map's centre opens the details of delivery "6", the second one.
        tapMap(activity)
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals("6", dialog.findViewById<TextView>(R.id.textViewID).text)
        assertEquals("Priya", dialog.findViewById<TextView>(R.id.textView5).text)
        // The amount is shown after a leading space and the AED prefix.
        assertEquals(" AED 80.00", dialog.findViewById<TextView>(R.id.textViewItem).text)
    }

    @Test
    fun deliveryMapOfATripWithNoItemsOrAnErrorSaysSo() {
        // An empty data array gives the no-delivery toast. After replies.clear() the same route
        // has no reply, and the load fails with the error toast.
        replies["Apifleet/mytrip"] = """{"id":"","path_set":"","data":[]}"""
        Robolectric.buildActivity(DeliveryMapsActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "There is no Delivery points" }
        replies.clear()
        Robolectric.buildActivity(DeliveryMapsActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in loading" }
    }
}
