/*
 * Robolectric tests of the customer screens against canned server replies: the search list, the
 * new-customer form, and the same form opened for editing. Each test sets replies for the routes
 * it needs and builds the activity. It waits for the asynchronous load, then drives the views.
 * Finally it checks both the form fields recorded for a route by sent and the visible outcome,
 * awaiting results rather than reading them right after a click.
 */
package com.ixsalin.logistics

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
class CustomerTest : ServerTest() {
    /**
     * One customer record as the search route returns it. The key is spelled loaction to match the
     * model field that fills textViewLocation.
     */
    private val customer = """{"alt_phone":"","email_id":"n@x.test","id":"2","loaction":"Sharjah","location_id":"2",
        "name":"Noor","phone":"971552223344","address":"Al Majaz","google_map":"25.3,55.4"}"""

    @Test
    fun listSearchesAndReturnsTheTappedCustomer() {
        replies["ApiCustomer/customersearch"] = "[$customer]"
        val activity = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        // The first load searches with an empty term, before anything is typed.
        assertEquals(mapOf("term" to ""), sent("ApiCustomer/customersearch"))
        val list = activity.findViewById<RecyclerView>(R.id.rc_customerlist)
        // The reply arrives asynchronously, so the row exists only after waiting.
        waitUntil { list.childCount == 1 }
        assertEquals("Sharjah", list.getChildAt(0).findViewById<TextView>(R.id.textViewLocation).text)

        // Clearing the record of received requests lets the next sent call see only the search
        // below.
        received.clear()
        activity.findViewById<EditText>(R.id.Edittext_Search).setText("noor")
        activity.findViewById<ImageButton>(R.id.imageButtonSearch).performClick()
        assertEquals(mapOf("term" to "noor"), sent("ApiCustomer/customersearch"))
        activity.findViewById<ImageButton>(R.id.imageButtonNew).performClick()
        // The new-customer button starts NewCustomer instead of returning a result.
        assertEquals(NewCustomer::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Tapping a row ends the list with RESULT_OK and the customer's id and name under
        // customerId and customerName. The receive form reads these keys back.
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("2", shadowOf(activity).resultIntent.getStringExtra("customerId"))
        assertEquals("Noor", shadowOf(activity).resultIntent.getStringExtra("customerName"))
    }

    @Test
    fun newCustomerTakesThePlaceFromTheMapAndSaves() {
        // Location ids are JSON numbers here.
        replies["ApiUser/location"] = """[{"id":1,"name":"Dubai"},{"id":3,"name":"Abu Dhabi"}]"""
        replies["ApiCustomer/save"] = """{"id":"3","status":true,"message":"saved"}"""
        val activity = Robolectric.buildActivity(NewCustomer::class.java).setup().get()
        val spinner = activity.findViewById<Spinner>(R.id.SpinnerLocation)
        waitUntil { spinner.adapter?.count == 2 }
        // Index 1 is the second location, whose id is 3. A form that sent the position instead of
        // the id would fail the location_id check below.
        spinner.setSelection(1)

        activity.findViewById<TextView>(R.id.map_label).performClick()
        // answer completes the started MapsActivity with this result. The form then joins latitude
        // and longitude as "25.2,55.3".
        answer(activity, MapsActivity::class.java, RC_SET_MAP_LOCATION,
            Intent().putExtra("latitude", "25.2").putExtra("longitude", "55.3"))
        assertEquals("25.2,55.3", activity.findViewById<EditText>(R.id.EditTextGooglemap).text.toString())

        activity.findViewById<EditText>(R.id.CustomerName).setText("Zed Co")
        activity.findViewById<EditText>(R.id.CustomerPhone).setText("971500000000")
        activity.findViewById<Button>(R.id.ButtonSave).performClick()
        val form = sent("ApiCustomer/save")
        // A new customer is saved with an empty id, which is what sets it apart from an edit.
        assertEquals("", form["id"])
        assertEquals("Zed Co", form["name"])
        assertEquals("971500000000", form["phone"])
        assertEquals("3", form["location_id"])
        assertEquals("25.2,55.3", form["google_map"])
        // A save reply with status true closes the form.
        waitUntil { activity.isFinishing }
    }

    @Test
    fun customerOpenedForEditingKeepsItsIdAndARefusedSaveStays() {
        replies["ApiUser/location"] = """[{"id":1,"name":"Dubai"},{"id":2,"name":"Sharjah"}]"""
        // A refusal with status false. The form must show its own error text and stay open.
        replies["ApiCustomer/save"] = """{"id":"","status":false,"message":"Name is required"}"""
        // Extras under these keys prefill the form for editing. The email extra is named email
        // here but email_id in the saved form.
        val intent = Intent().putExtra("id", "2").putExtra("name", "Noor").putExtra("phone", "971552223344")
            .putExtra("alt_phone", "").putExtra("location_id", "2").putExtra("email", "n@x.test")
            .putExtra("address", "Al Majaz").putExtra("google_map", "25.3,55.4")
        val activity = Robolectric.buildActivity(NewCustomer::class.java, intent).setup().get()
        assertEquals("Al Majaz", activity.findViewById<EditText>(R.id.CustomerAddress).text.toString())
        assertEquals("25.3,55.4", activity.findViewById<EditText>(R.id.EditTextGooglemap).text.toString())
        // The spinner can select the location whose id matches location_id "2" only after the
        // locations have loaded.
        waitUntil { activity.findViewById<Spinner>(R.id.SpinnerLocation).selectedItem == "Sharjah" }

        activity.findViewById<Button>(R.id.ButtonSave).performClick()
        val form = sent("ApiCustomer/save")
        // The edited customer keeps its id "2" through the save.
        assertEquals("2", form["id"])
        assertEquals("2", form["location_id"])
        assertEquals("n@x.test", form["email_id"])
        // The toast is the form's own text, not the server's message.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in Data" }
        assertFalse(activity.isFinishing)
        // Save stays enabled so the form can be corrected and sent again.
        assertTrue(activity.findViewById<Button>(R.id.ButtonSave).isEnabled)
    }

    @Test
    fun errorRepliesShowAnError() {
        // No replies are set, so every route fails. The list's load shows the first toast, and the
        // form's location load adds the second.
        Robolectric.buildActivity(CustomerListActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in loading" }
        val activity = Robolectric.buildActivity(NewCustomer::class.java).setup().get()
        waitUntil { ShadowToast.shownToastCount() == 2 }
        // Saving after the failed lookup still sends a request, which fails with "Error in
        // Saving".
        activity.findViewById<Button>(R.id.ButtonSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error in Saving" }
        assertTrue(activity.findViewById<Button>(R.id.ButtonSave).isEnabled)
    }
}
