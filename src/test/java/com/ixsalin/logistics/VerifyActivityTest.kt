/*
 * Tests verifyActivity's parcel lookup against ServerTest's mock server: a search posts the typed
 * id to Apiscan/byid and fills the screen from the reply. Built with fleet_item_id, id and status
 * extras, the screen checks for one parcel instead, and it refuses a wrong one or cancels without
 * any request.
 */
package com.ixsalin.logistics

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerifyActivityTest : ServerTest() {
    /**
     * Types the id, then clicks the search field parent's second child, which is the search
     * button.
     */
    private fun search(activity: Activity, id: String) {
        activity.findViewById<EditText>(R.id.Edittext_Search).setText(id)
        (activity.findViewById<View>(R.id.Edittext_Search).parent as ViewGroup).getChildAt(1).performClick()
    }

    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun foundParcelFillsTheScreen() {
        val found = """{"status":true,"data":[{"id":"5","customer":"Gulf","phone":"971501112233",
            "receipt_name":"Aisha","receipt_address":"Villa 12","status":"Received","amount":"150.00","type":"Refrigerated",
            "priority_id":"2","type_id":"2","isCoD":"N"}]}"""
        val activity = Robolectric.buildActivity(verifyActivity::class.java).setup().get()
        search(activity, "")
        // Checked without waiting, so the empty id is refused on the click itself.
        assertEquals("Nothing to search", ShadowToast.getTextOfLatestToast())

        search(activity, "5")
        // No byid reply is set yet, so the 404 shows the connection error.
        waitUntil { ShadowToast.getTextOfLatestToast() == "error in connecting server." }
        replies["Apiscan/byid"] = found
        search(activity, "5")
        // sent gives the last byid request; both searches posted id 5.
        assertEquals(mapOf("id" to "5"), sent("Apiscan/byid"))
        waitUntil { activity.findViewById<TextView>(R.id.orderId).text == "5" }
        assertEquals("Aisha", activity.findViewById<TextView>(R.id.EditTextRecipientName).text)
        assertEquals("Villa 12", activity.findViewById<TextView>(R.id.EditTextRecipientAddress).text)
        assertEquals("150.00", activity.findViewById<TextView>(R.id.EditTextCodAmount).text)
        // priority_id 2 shows the urgent label, isCoD N hides the CoD one and type_id 2 shows the
        // refrigerated one.
        assertEquals(listOf(true, false, true), listOf(R.id.ugentLabel, R.id.iscodlabel, R.id.RefrigeratedLabel).map { shown(activity, it) })
        // Without the verify extras, Save stays hidden even after a find.
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.SaveButton).visibility)
    }

    @Test
    fun verifyModeRefusesAnotherParcelAndCancels() {
        val intent = Intent().putExtra("fleet_item_id", "12").putExtra("id", "6").putExtra("status", "2")
        val activity = Robolectric.buildActivity(verifyActivity::class.java, intent).setup().get()
        search(activity, "5")
        // Parcel 5 against the expected 6 is refused at once, with no wait.
        assertEquals("Invalid package.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.SaveButton).visibility)

        (activity.findViewById<View>(R.id.SaveButton).parent as ViewGroup).let { it.getChildAt(it.childCount - 1) }.performClick()
        // The last child of Save's parent is the cancel control, which finishes with
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // Idles the main looper once so work posted by the clicks runs before routes() is checked
        // empty: neither the refused search nor the cancel sent anything.
        waitUntil { true }
        assertEquals(emptyList<String>(), routes())
    }
}
