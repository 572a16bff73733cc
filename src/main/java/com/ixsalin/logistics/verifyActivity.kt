/*
 * Looks up a delivery by the id typed into the search box and fills the detail views from the
 * server's reply. When launched with a non-blank fleet_item_id extra it runs in verify mode. In
 * that mode the typed id must equal the expected delivery id before the Save button appears,
 * verified returns the launch extras with RESULT_OK, and cancelverified returns RESULT_CANCELED.
 * Outside verify mode any id can be looked up, but Save stays hidden.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixsalin.api.RfClient
import com.ixsalin.logistics.dataclass.DeliveryFullHeader
import com.ixsalin.logistics.dataclass.DeliveryFullItem
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class verifyActivity : AppCompatActivity() {

    /**
     * True only in verify mode; decides whether a mismatching search is rejected or still looked
     * up.
     */
    var forVerify = false
    var fleet_item_id = ""
    var status = ""
    var deliveryId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)
        // Resets every field before the extras are read, so the screen starts empty with amount
        // "0.00" and service type "-".
        clearDatainView()

        if(!intent.getStringExtra("fleet_item_id").isNullOrBlank()){
            fleet_item_id = "${intent.getStringExtra("fleet_item_id")}"
            // The templates turn a missing extra into the text "null" rather than a null value.
            status = "${intent.getStringExtra("status")}"
            deliveryId = "${intent.getStringExtra("id")}"
            forVerify = true

            // Save stays hidden until a search matches deliveryId.
            findViewById<Button>(R.id.SaveButton).visibility = View.GONE
        }

    }

    fun verified(v:View){
        //send the intent back...
        val datain = Intent()
        // Echoes the values received in the launch intent back to the caller unchanged.
        datain.putExtra("fleet_item_id", fleet_item_id )
        datain.putExtra("id", deliveryId)
        datain.putExtra("status", status)
        setResult(RESULT_OK, datain)
        finish()
    }

    fun SearchButtonOnClick(view: View) {
        val eSearch: EditText = findViewById(R.id.Edittext_Search)
        val searchValue = eSearch.text.toString()

        // Example: with deliveryId "1042", typing "1042" shows Save and loads the details, while
        // typing "1043" in verify mode shows "Invalid package." and sends no request. Outside
        // verify mode deliveryId is "", so any non-empty text takes the last branch, loading with
        // Save hidden.
        if(searchValue.isNotEmpty()){
            if(deliveryId == searchValue){
                // Save is shown before the lookup reply arrives, whether or not the lookup then
                // succeeds.
                findViewById<Button>(R.id.SaveButton).visibility = View.VISIBLE
                loadList(searchValue)
            } else {
                if(forVerify){
                    showError()
                    findViewById<Button>(R.id.SaveButton).visibility = View.GONE
                } else {
                    loadList(searchValue)
                    findViewById<Button>(R.id.SaveButton).visibility = View.GONE
                }

            }

        } else {
            Toasty.error(this, "Nothing to search", Toasty.LENGTH_SHORT).show()
        }
    }

    private fun showError() {
        Toasty.error(this, "Invalid package.", Toasty.LENGTH_SHORT).show()
    }

    private fun loadList(searchValue: String) {
        RfClient.create().ScanrWithId(searchValue).enqueue(object : Callback<DeliveryFullHeader> {

            override fun onFailure(call: Call<DeliveryFullHeader>, t: Throwable) {
                Toasty.error(this@verifyActivity, "error in connecting server.", Toasty.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<DeliveryFullHeader>, response: Response<DeliveryFullHeader>) {
                // A null body, as for a non-2xx reply, goes to onFailure with an HttpException, so
                // it shows the same connection error.
                val res = response.body() ?: return onFailure(call, HttpException(response))
                if(res.status){
                    //get the data..
                    Log.d("OK", res.toString())
                    // Only the first entry of the returned item list is shown.
                    setDataToView(res.item.get(0))
                } else
                Toasty.error(this@verifyActivity, "No data Found", Toasty.LENGTH_SHORT).show()
            }

        })
    }

    private fun setDataToView(item: DeliveryFullItem){
        findViewById<TextView>(R.id.CustomerName).text = item.customer
        findViewById<TextView>(R.id.CustomerMobile).text = item.phone
        findViewById<TextView>(R.id.CustomerAddress).text = item.address
        findViewById<TextView>(R.id.EditTextRecipientAddress).text = item.receipt_address
        findViewById<TextView>(R.id.EditTextRecipientMobile).text = item.receipt_phone
        findViewById<TextView>(R.id.EditStatus).text = item.status
        findViewById<TextView>(R.id.orderId).text = item.id
        findViewById<TextView>(R.id.EditTextRecipientName).text = item.receipt_name
        findViewById<TextView>(R.id.EditTextCodAmount).text = item.amount

        // The flag labels use INVISIBLE rather than GONE, so they keep their space; priority_id
        // "2", isCoD "Y" and type_id "2" are compared as strings.
        findViewById<TextView>(R.id.ugentLabel).visibility = if(item.priority_id == "2") View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.servicetype).text = item.type
        findViewById<TextView>(R.id.iscodlabel).visibility = if(item.isCoD == "Y") View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.RefrigeratedLabel).visibility = if(item.type_id == "2") View.VISIBLE else View.INVISIBLE
    }

    private fun clearDatainView(){
        findViewById<TextView>(R.id.CustomerName).text = ""
        findViewById<TextView>(R.id.CustomerMobile).text = ""
        findViewById<TextView>(R.id.CustomerAddress).text = ""
        findViewById<TextView>(R.id.EditTextRecipientMobile).text = ""
        findViewById<TextView>(R.id.EditTextRecipientAddress).text =""
        findViewById<TextView>(R.id.EditStatus).text = ""
        findViewById<TextView>(R.id.orderId).text = ""
        findViewById<TextView>(R.id.EditTextRecipientName).text = ""
        findViewById<TextView>(R.id.EditTextCodAmount).text = "0.00"

        findViewById<TextView>(R.id.ugentLabel).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.RefrigeratedLabel).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.servicetype).text = "-"
        findViewById<TextView>(R.id.iscodlabel).visibility = View.INVISIBLE
    }

    fun cancelverified(view: View) {
        // Returns no data Intent, so the caller gets only the cancel code.
        setResult(RESULT_CANCELED)
        finish()
    }
}
