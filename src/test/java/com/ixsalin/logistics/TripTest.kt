/*
 * Drives the trip screens in Robolectric against ServerTest's mock server. The route planner lists
 * trips from Apifleet/todayFleet and starts one through Apifleet/startfleet. The my-trip list
 * loads Apifleet/mytrip and reports verified deliveries through Apifleet/changeStatus. Each test
 * sets its JSON replies before building an activity, and a route left without one answers 404,
 * which the error tests rely on.
 */
package com.ixsalin.logistics

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.logistics.api.VERIFY_DELIVERY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class TripTest : ServerTest() {
    private fun trip(id: Int, assignedTo: Int, status: Int) =
        """{"assigned":"Ravi","assigned_to":$assignedTo,"fleet_date":"2026-12-18","id":$id,"session":"Morning","status":"s$status","status_id":$status}"""

    private fun openRoutePlanner(): Pair<Activity, RecyclerView> {
        // Row order 0 to 4: trip 21 unassigned with status 2, then user 7's trips with statuses 1,
        // 5, 4 and 2.
        replies["Apifleet/todayFleet"] = "[${trip(21, 0, 2)},${trip(22, 7, 1)},${trip(23, 7, 5)},${trip(24, 7, 4)},${trip(25, 7, 2)}]"
        val activity = Robolectric.buildActivity(TodayFleetActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.RecyclerView1)
        waitUntil { list.childCount == 5 }
        return activity to list
    }

    /**
     * Resets the shadow so an older dialog is not taken for this row's, and declines the dialog so
     * the row starts nothing.
     */
    private fun askedToStart(list: RecyclerView, row: Int): Boolean {
        ShadowAlertDialog.reset()
        list.getChildAt(row).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() ?: return false
        assertEquals("Do you want to start this Trip?", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        return true
    }

    @Test
    fun startingATripOpensMyTrip() {
        replies["Apifleet/startfleet"] = """{"id":"21","status":true,"message":"started"}"""
        val (activity, list) = openRoutePlanner()
        assertEquals(mapOf("user_id" to "7"), sent("Apifleet/todayFleet"))
        // Row 0's JSON names Ravi yet it shows (unAssigned), so the label follows assigned_to
        // being 0.
        assertEquals("(unAssigned)", list.getChildAt(0).findViewById<TextView>(R.id.textViewAssign).text)
        assertEquals("Ravi", list.getChildAt(1).findViewById<TextView>(R.id.textViewAssign).text)

        list.getChildAt(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(mapOf("id" to "21", "user_id" to "7"), sent("Apifleet/startfleet"))
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(FleetListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // After the start the planner reloads, so todayFleet is asked twice: the first load plus
        // the refresh.
        waitUntil { routes().count { it == "Apifleet/todayFleet" } == 2 }
    }

    @Test
    fun rowsFollowTheirTripsStatus() {
        val (activity, list) = openRoutePlanner()
        // Rows 0 to 2 (statuses 2, 1, 5) ask first, and rows 3 and 4 (statuses 4 and 2) do not;
        // rows 0 and 4 share status 2 and differ in assigned_to, 0 against 7.
        assertEquals(listOf(true, true, true, false, false), (0..4).map { askedToStart(list, it) })
        assertEquals(FleetListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Exactly one of the clicks without a dialog opened the my-trip screen, and no second
        // start is queued.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun refusedStartShowsTheServersMessage() {
        replies["Apifleet/startfleet"] = """{"id":"22","status":false,"message":"This trip can't be started"}"""
        val (activity, list) = openRoutePlanner()
        list.getChildAt(1).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "This trip can't be started" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun errorRepliesShowAnError() {
        val (activity, list) = openRoutePlanner()
        list.getChildAt(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // No startfleet reply is set, so the 404 gives the connection error.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in connecting.." }
        assertNull(shadowOf(activity).nextStartedActivity)
        // With no replies, a new planner and a new my-trip screen both get 404, bringing the
        // toasts to 3: connection error, loading error, then the my-trip screen's own.
        replies.clear()
        Robolectric.buildActivity(TodayFleetActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in loading" }
        Robolectric.buildActivity(FleetListActivity::class.java).setup()
        waitUntil { ShadowToast.shownToastCount() == 3 }
    }

    @Test
    fun verifiedDeliveryOfMyTripIsMarkedDelivered() {
        replies["Apifleet/mytrip"] = """{"id":"1","path_set":"N","data":[
            {"id":"5","amount":"150.00","customer":"Gulf","date":"","email_id":"","location":"Dubai","phone":"",
             "receipt_name":"Aisha","receipt_phone":"971501234567","status":"Received","latitude":"25.2","longitude":"55.27",
             "fleet_item_id":"11","order_num":0,"fleet_status_id":1,"fleet_status":"Assigned"},
            {"id":"6","amount":"80.00","customer":"Noor","date":"","email_id":"","location":"Dubai","phone":"",
             "receipt_name":"Priya","receipt_phone":"919876543210","status":"Received","latitude":"25.18","longitude":"55.27",
             "fleet_item_id":"12","order_num":1,"fleet_status_id":1,"fleet_status":"Assigned"}]}"""
        replies["Apiscan/byid"] = """{"status":true,"data":[{"id":"6","customer":"Noor","receipt_name":"Priya",
            "priority_id":"1","type_id":"1","isCoD":"Y","amount":"80.00"}]}"""
        replies["Apifleet/changeStatus"] = """{"id":"12","status":true,"message":"changed"}"""
        val trip = Robolectric.buildActivity(FleetListActivity::class.java).setup().get()
        assertEquals(mapOf("user_id" to "7"), sent("Apifleet/mytrip"))
        val list = trip.findViewById<RecyclerView>(R.id.rc_list)
        waitUntil { list.childCount == 2 }
        // A one-based number joined to receipt_name; order_num 1 and the second place both give 2
        // here.
        assertEquals("2-Priya", list.getChildAt(1).findViewById<TextView>(R.id.textViewName).text)

        list.getChildAt(1).performClick()
        val verify = shadowOf(trip).nextStartedActivityForResult
        assertEquals(VERIFY_DELIVERY, verify.requestCode)
        val check = Robolectric.buildActivity(verifyActivity::class.java, verify.intent).setup().get()
        assertEquals(View.GONE, check.findViewById<Button>(R.id.SaveButton).visibility)
        check.findViewById<EditText>(R.id.Edittext_Search).setText("6")
        (check.findViewById<View>(R.id.Edittext_Search).parent as ViewGroup).getChildAt(1).performClick()
        waitUntil { check.findViewById<TextView>(R.id.orderId).text == "6" }
        check.findViewById<Button>(R.id.SaveButton).performClick()
        // Results are not passed between two separately built activities, so the verify screen's
        // result code and intent are handed to the trip screen by hand.
        shadowOf(trip).receiveResult(verify.intent, shadowOf(check).resultCode, shadowOf(check).resultIntent)

        // changeStatus carries delivery 6's fleet_item_id, 12, and status_id 2; mytrip is then
        // fetched again.
        assertEquals(mapOf("id" to "12", "status_id" to "2"), sent("Apifleet/changeStatus"))
        waitUntil { routes().count { it == "Apifleet/mytrip" } == 2 }
    }

    @Test
    fun myTripWithNoDeliveriesSaysSo() {
        // The tested case is data null, not an empty list.
        replies["Apifleet/mytrip"] = """{"id":"","path_set":"","data":null}"""
        Robolectric.buildActivity(FleetListActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "There is no Delivery points" }
    }
}
