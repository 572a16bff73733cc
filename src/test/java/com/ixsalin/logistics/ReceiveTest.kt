/*
 * Tests the parcel screens: DeliveryListActivity's list of received parcels and ReceiveActivity's
 * form for recording one. openReceive supplies the three lookup replies and the save reply, then
 * waits until each spinner holds both entries, since selections mean nothing before that. fill
 * types the recipient fields and presses save. The tests check the fields that reach
 * apireceive/save, the checks that stop a save before any request, the error toasts when no reply
 * is set, and how the cash-on-delivery switch governs the amount.
 */
package com.ixsalin.logistics

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.logistics.api.RC_SET_CUSTOMER
import com.ixsalin.logistics.api.RC_SET_MAP_LOCATION
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReceiveTest : ServerTest() {

    @Test
    fun receiveListShowsTheUsersParcelsWithTheirBadges() {
        // Two parcels that differ in priority_id, isCoD and is_pick_up, so each badge can be
        // checked as shown on one row and hidden on the other.
        replies["Apireceive/getlist"] = """[
            {"id":"12","amount":"0","customer":"Gulf","date":"","email_id":"","location":"Dubai","phone":"",
             "receipt_name":"Ana","receipt_phone":"971501234567","status":"Received","latitude":"","longitude":"",
             "priority_id":"1","isCoD":"N","is_pick_up":"N"},
            {"id":"13","amount":"80.00","customer":"Gulf","date":"","email_id":"","location":"Dubai","phone":"",
             "receipt_name":"Omar","receipt_phone":"971559876543","status":"Received","latitude":"","longitude":"",
             "priority_id":"2","isCoD":"Y","is_pick_up":"Y"}]"""
        val controller = Robolectric.buildActivity(DeliveryListActivity::class.java).setup()
        val activity = controller.get()
        // Waits for two requests to be recorded before reading the getlist fields.
        waitUntil { routes().size == 2 }
        // The list is filtered by an empty search term and the stored user.
        assertEquals(mapOf("term" to "", "user_id" to "7"), sent("Apireceive/getlist"))
        val list = activity.findViewById<RecyclerView>(R.id.rc_list)
        waitUntil { list.childCount == 2 }
        // The first row has priority 1 with both flags "N". The second has priority 2 with both
        // flags "Y".
        val (plain, marked) = listOf(list.getChildAt(0), list.getChildAt(1))
        // A row title joins the id and the recipient name with a dash.
        assertEquals("12-Ana", plain.findViewById<TextView>(R.id.textViewName).text)
        for (badge in listOf(R.id.textViewPriority, R.id.textViewCod, R.id.textViewpickup)) {
            // Hidden badges are INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, plain.findViewById<View>(badge).visibility)
            assertEquals(View.VISIBLE, marked.findViewById<View>(badge).visibility)
        }

        // Clearing the record lets the next sent call see only the search that follows.
        received.clear()
        activity.findViewById<EditText>(R.id.Edittext_Search).setText("omar")
        activity.findViewById<ImageButton>(R.id.imageButtonSearch).performClick()
        assertEquals("omar", sent("Apireceive/getlist")["term"])
        activity.findViewById<ImageButton>(R.id.imageButtonNew).performClick()
        assertEquals(ReceiveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Counting requests before a pause and resume shows that returning to the screen reloads
        // the list exactly once.
        val loads = routes().size
        controller.pause().resume()
        waitUntil { routes().size == loads + 1 }
    }

    private fun openReceive(): ReceiveActivity {
        replies["Apimaster/gettype"] = """[{"id":"1","name":"Normal"},{"id":"2","name":"Refrigerated"}]"""
        replies["Apimaster/GetPriority"] = """[{"id":"1","name":"Normal"},{"id":"2","name":"Urgent"}]"""
        replies["Apimaster/GetLocation"] = """[{"id":"1","name":"Dubai"},{"id":"3","name":"Abu Dhabi"}]"""
        replies["apireceive/save"] = """{"id":"4","status":true,"message":"received"}"""
        val activity = Robolectric.buildActivity(ReceiveActivity::class.java).setup().get()
        val spinners = listOf(R.id.Spinner_type, R.id.Spinnerpriority, R.id.Spinner_location)
            .map { activity.findViewById<Spinner>(it) }
        // Two entries per lookup. Every spinner must be filled before setSelection is called, or
        // the selection would find an empty adapter.
        waitUntil { spinners.all { it.adapter?.count == 2 } }
        return activity
    }

    private fun fill(activity: Activity, phone: String, address: String, name: String) {
        activity.findViewById<EditText>(R.id.EditTextRecipientPhone).setText(phone)
        activity.findViewById<EditText>(R.id.EditTextRecipientAddress).setText(address)
        activity.findViewById<EditText>(R.id.EditTextRecipientName).setText(name)
        activity.findViewById<Button>(R.id.ButtonSave).performClick()
    }

    @Test
    fun receivedParcelIsSavedWithItsCustomerPlaceAndCashOnDelivery() {
        val activity = openReceive()
        // Type index 1 is id "2", sent as type_id. Location index 1 is id "3", sent as charge_id.
        // Priority stays at its first entry, id "1".
        activity.findViewById<Spinner>(R.id.Spinner_type).setSelection(1)
        activity.findViewById<Spinner>(R.id.Spinner_location).setSelection(1)
        // The customer label opens the customer list. The returned customerId is sent as
        // customer_id, and customerName becomes the label's text.
        activity.findViewById<TextView>(R.id.CustomerNameLabel).performClick()
        answer(activity, CustomerListActivity::class.java, RC_SET_CUSTOMER,
            Intent().putExtra("customerId", "2").putExtra("customerName", "Noor"))
        assertEquals("Noor", activity.findViewById<TextView>(R.id.CustomerNameLabel).text)
        activity.findViewById<TextView>(R.id.map_label).performClick()
        answer(activity, MapsActivity::class.java, RC_SET_MAP_LOCATION,
            Intent().putExtra("latitude", "25.2").putExtra("longitude", "55.3"))
        // Turning cash on delivery on enables the amount field, so "25" can be typed into it.
        activity.findViewById<Switch>(R.id.codstatus).isChecked = true
        activity.findViewById<EditText>(R.id.EditTextCodAmount).setText("25")
        waitUntil { true }

        fill(activity, "971501234567", "Villa 12", "Aisha")
        val form = sent("apireceive/save")
        // Example trace: the map answer's "25.2" and "55.3" are joined as google_map "25.2,55.3",
        // and created_by is the stored user "7".
        val expected = mapOf("id" to "", "customer_id" to "2", "receipt_name" to "Aisha", "receipt_phone" to "971501234567",
            "google_map" to "25.2,55.3", "address" to "Villa 12", "type_id" to "2", "priority_id" to "1",
            "charge_id" to "3", "isCoD" to "Y", "amount" to "25", "is_pick_up" to "Y", "created_by" to "7")
        // Only the listed keys are compared, so any extra fields in the save form do not fail the
        // test.
        assertEquals(expected, form.filterKeys { it in expected })
        // A successful save reply closes the form.
        waitUntil { activity.isFinishing }
    }

    @Test
    fun phoneAddressAndRecipientAreChecked() {
        val activity = openReceive()
        // The first three phones are refused with the country-code message, while "919876543210"
        // passes. A one-letter address and an empty recipient are refused with their own messages.
        val refusals = listOf(
            Triple("+971501234567", "Villa 12", "Aisha") to "Phone Number must start with Country Code.",
            Triple("9715", "Villa 12", "Aisha") to "Phone Number must start with Country Code.",
            Triple("441234567", "Villa 12", "Aisha") to "Phone Number must start with Country Code.",
            Triple("919876543210", "V", "Aisha") to "Address Must not blank",
            Triple("919876543210", "Villa 12", "") to "Recipient Must not blank")
        for ((input, message) in refusals) {
            fill(activity, input.first, input.second, input.third)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        waitUntil { true }
        // None of the refused attempts reaches the server.
        assertFalse("apireceive/save" in routes())

        fill(activity, "919876543210", "Villa 12", "Aisha")
        val form = sent("apireceive/save")
        // With the switch never turned on, isCoD goes out as "N" and amount as "0".
        assertEquals(listOf("N", "0"), listOf(form["isCoD"], form["amount"]))
    }

    @Test
    fun errorRepliesShowAnError() {
        val activity = Robolectric.buildActivity(ReceiveActivity::class.java).setup().get()
        // With no replies set, each of the three lookups fails and shows its own toast.
        waitUntil { ShadowToast.shownToastCount() == 3 }
        fill(activity, "971501234567", "Villa 12", "Aisha")
        // The save fails too, and the button is left enabled for another try.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in Saving" }
        assertTrue(activity.findViewById<Button>(R.id.ButtonSave).isEnabled)
        val list = Robolectric.buildActivity(DeliveryListActivity::class.java).setup().get()
        // The list's loading overlay is hidden once its failed load returns.
        waitUntil { list.findViewById<View>(R.id.LoadingCL).visibility == View.GONE }
    }

    @Test
    fun codSwitchEnablesTheAmount() {
        val activity = openReceive()
        val cod = activity.findViewById<Switch>(R.id.codstatus)
        val amount = activity.findViewById<EditText>(R.id.EditTextCodAmount)
        cod.isChecked = true
        assertTrue(amount.isEnabled)
        amount.setText("40")
        cod.isChecked = false
        assertFalse(amount.isEnabled)
        // Turning cash on delivery off disables the amount and resets it to "0.00", dropping the
        // typed "40".
        assertEquals("0.00", amount.text.toString())
    }
}
