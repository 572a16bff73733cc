/*
 * Collects a recipient's details and submits them as a receive record through a Retrofit call. On
 * creation it reads the stored user_id, wires the save button and the map and customer labels, and
 * starts three asynchronous loads that fill the type, priority and location spinners. Each
 * spinner's listener copies the selected item's id into a field. The map and customer screens
 * return their picks through onActivityResult, which updates the location text and customer_id.
 * Saving runs isValidate first; SaveReceive then disables the button, sends the form text with the
 * stored ids, and either finishes or re-enables the button.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import co.whytecreations.famuzz.utils.defaultPrefs

import com.ixsalin.api.RfClient
import com.ixsalin.logistics.api.RC_SET_CUSTOMER
import com.ixsalin.logistics.api.RC_SET_MAP_LOCATION
import com.ixsalin.logistics.dataclass.MasterLocationItem
import com.ixsalin.logistics.dataclass.MasterPriorityItem
import com.ixsalin.logistics.dataclass.MasterTypeItem
import com.ixsalin.logistics.dataclass.ResponseStatus

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ReceiveActivity : AppCompatActivity() {
    /**
     * Passed as the first argument of SaveRecieve; nothing in this class assigns it, so it stays
     * "" unless other code sets it.
     */
    var id = "";
    /**
     * Hold "0.0" until a map pick returns; only their combined text in EditTextGooglemap is sent
     * on save.
     */
    var latitude="0.0";var longitude="0.0"

    /**
     * Sent as "1" unless the customer picker returns a different id.
     */
    var customer_id="1";
    /**
     * Each list keeps the last loaded items in the same order as its spinner's adapter names, so a
     * spinner position indexes straight into the matching list.
     */
    var MasterTypeItemList= mutableListOf<MasterTypeItem>()
    var MasterPriorityItemList= mutableListOf<MasterPriorityItem>()
    var MasterLocationItemList= mutableListOf<MasterLocationItem>()

    /**
     * Selected ids stay "" until a spinner reports a selection; SaveReceive sends whatever they
     * hold at that moment, including "" if a load failed or has not finished.
     */
    var type_id="";
    var priority_id="";
    var user_id="";
    var location_id="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive)
        // Runs first so user_id is read before any save can be triggered.
        init();
        findViewById<Button>(R.id.ButtonSave).setOnClickListener {
            // isValidate shows its own error toast, so a failed check needs nothing more here.
            if(isValidate())
            {
                SaveReceive();
            }

        }
        findViewById<TextView>(R.id.map_label).setOnClickListener {
            val intent = Intent(this@ReceiveActivity, MapsActivity::class.java)
            // The picked coordinates come back in onActivityResult under RC_SET_MAP_LOCATION.
            startActivityForResult(intent, RC_SET_MAP_LOCATION)
        }
        findViewById<TextView>(R.id.CustomerNameLabel).setOnClickListener {
            val intent = Intent(this@ReceiveActivity, CustomerListActivity::class.java)
            startActivityForResult(intent, RC_SET_CUSTOMER)
        }

        // The three loads finish asynchronously and in no fixed order, so a save made before they
        // finish sends empty ids.
        loadSpinnerInit();
    }

    /**
     * Checks run in order phone, address, name; the first failure shows one toast and returns
     * false, and only when all pass does it return true. A length of 1 counts as blank: "A" fails,
     * "AB" passes.
     */
    private fun isValidate(): Boolean {
        if(!ValidatePhoneNumber())
        {
            Toasty.error(this,"Phone Number must start with Country Code.").show();
        }
        else if(findViewById<EditText>(R.id.EditTextRecipientAddress).text.length<=1)
        {
            Toasty.error(this,"Address Must not blank").show();
        }
        else if(findViewById<EditText>(R.id.EditTextRecipientName).text.length<=1)
        {
            Toasty.error(this,"Recipient Must not blank").show();
        }
        else{
            return  true
        }
        return false
    }

    /**
     * Valid only when the text is longer than 4 characters and starts with "91" or "971". For
     * example, "971501234" passes on its first three characters, "9123" fails on length, and
     * "+91..." fails because its first two characters are "+9".
     */
    private fun ValidatePhoneNumber(): Boolean {
        val  phone= findViewById<EditText>(R.id.EditTextRecipientPhone).text.toString()
        if(findViewById<EditText>(R.id.EditTextRecipientPhone).text.length>4)
        {
            // The length above 4 guarantees both substring ranges exist.
            val countrycode:String=phone.substring(0,2)
            val countrycode2:String=phone.substring(0,3)
            if(countrycode.equals("91") || countrycode2.equals("971") )
            {
                return  true
            }
        }
        return false
    }

    private fun init() {
        // Falls back to "0" when no user_id is stored in the default preferences.
        user_id = defaultPrefs(this).getString("user_id","0").toString()
    }

    private fun loadSpinnerInit() {
        loadTypeSpinner()
        loadPrioritySpinner()
        loadLocationSpinner();
        // Either way the switch turns, the amount resets to "0.00"; on enables the field, off
        // disables it. Until the first toggle the field's enabled state comes from the layout.
        findViewById<Switch>(R.id.codstatus).setOnCheckedChangeListener { buttonView, isChecked ->
            if ((findViewById<Switch>(R.id.codstatus)).isChecked) {
                findViewById<EditText>(R.id.EditTextCodAmount).isEnabled=true;
                findViewById<EditText>(R.id.EditTextCodAmount).setText("0.00");
            }
            else{
                findViewById<EditText>(R.id.EditTextCodAmount).setText("0.00");
                findViewById<EditText>(R.id.EditTextCodAmount).isEnabled=false;
            }
        }
    }

    /**
     * Fetches the type list; a non-null body replaces MasterTypeItemList, builds the adapter names
     * from it and installs a listener that writes type_id.
     */
    private fun loadTypeSpinner() {
        RfClient.create().gettype().enqueue(
            object : Callback<List<MasterTypeItem>> {
                override fun onResponse(
                    call: Call<List<MasterTypeItem>>,
                    response: Response<List<MasterTypeItem>>
                ) {
                    // Retrofit gives a null body for non-2xx responses; "return onFailure(...)"
                    // reports it through the same toast path and leaves onResponse.
                    var items = response.body() ?: return onFailure(call, HttpException(response))
                    // Clearing before adding keeps the list aligned with the new names, so
                    // positions still map to the right ids after a reload.
                    MasterTypeItemList.clear();
                    MasterTypeItemList.addAll(items);
                    val names = mutableListOf<String>()
                    for (item in MasterTypeItemList) {
                        names.add(item.name)

                    }
                    val namesAdapter =
                        ArrayAdapter(this@ReceiveActivity, R.layout.auto_complete_item, names)
                    findViewById<Spinner>(R.id.Spinner_type).adapter = namesAdapter;
                    findViewById<Spinner>(R.id.Spinner_type).onItemSelectedListener =object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // The position indexes MasterTypeItemList because the adapter's names
                            // were built from that list in the same order.
                            if (position >= 0) {
                               type_id = MasterTypeItemList[position].id

                            } else {
                                type_id = ""
                            }
                        }
                        // Clearing here keeps a stale id from being sent when the spinner has no
                        // selection.
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            type_id = ""
                        }
                    }



                }
                // Only shows a toast; the spinner and type_id keep their earlier state.
                override fun onFailure(call: Call<List<MasterTypeItem>>, t: Throwable) {
                    Toasty.error(this@ReceiveActivity, "Error in loading").show()
                }

            })

    }
    /**
     * Same flow as loadTypeSpinner, filling Spinnerpriority from GetPriority and writing
     * priority_id.
     */
    private fun loadPrioritySpinner() {
        RfClient.create().GetPriority().enqueue(
            object : Callback<List<MasterPriorityItem>> {
                override fun onResponse(
                    call: Call<List<MasterPriorityItem>>,
                    response: Response<List<MasterPriorityItem>>
                ) {
                    var items = response.body() ?: return onFailure(call, HttpException(response))
                    MasterPriorityItemList.clear();
                    MasterPriorityItemList.addAll(items);
                    val names = mutableListOf<String>()
                    for (item in MasterPriorityItemList) {
                        names.add(item.name)

                    }
                    val namesAdapter =
                        ArrayAdapter(this@ReceiveActivity, R.layout.auto_complete_item, names)
                    findViewById<Spinner>(R.id.Spinnerpriority).adapter = namesAdapter;
                    findViewById<Spinner>(R.id.Spinnerpriority).onItemSelectedListener =object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            if (position >= 0) {
                              priority_id = MasterPriorityItemList[position].id

                            } else {
                                priority_id = ""
                            }
                        }
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            priority_id = ""
                        }
                    }



                }
                override fun onFailure(call: Call<List<MasterPriorityItem>>, t: Throwable) {
                    Toasty.error(this@ReceiveActivity, "Error in loading").show()
                }

            })

    }
    /**
     * Same flow as loadTypeSpinner, filling Spinner_location from getlocation and writing
     * location_id.
     */
    private fun loadLocationSpinner() {
        RfClient.create().getlocation().enqueue(
            object : Callback<List<MasterLocationItem>> {
                override fun onResponse(
                    call: Call<List<MasterLocationItem>>,
                    response: Response<List<MasterLocationItem>>
                ) {
                    var items = response.body() ?: return onFailure(call, HttpException(response))
                    MasterLocationItemList.clear();
                    MasterLocationItemList.addAll(items);
                    val names = mutableListOf<String>()
                    for (item in MasterLocationItemList) {
                        names.add(item.name)

                    }
                    val namesAdapter =
                        ArrayAdapter(this@ReceiveActivity, R.layout.auto_complete_item, names)
                    findViewById<Spinner>(R.id.Spinner_location).adapter = namesAdapter;
                    findViewById<Spinner>(R.id.Spinner_location).onItemSelectedListener =object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            if (position >= 0) {
                               location_id = MasterLocationItemList[position].id

                            } else {
                                location_id = ""
                            }
                        }
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            location_id = ""
                        }
                    }



                }
                override fun onFailure(call: Call<List<MasterLocationItem>>, t: Throwable) {
                    Toasty.error(this@ReceiveActivity, "Error in loading").show()
                }

            })

    }
    private fun SaveReceive() {
        // Disabled before the request so more taps cannot enqueue duplicate saves; each callback
        // path below decides whether it comes back.
        findViewById<Button>(R.id.ButtonSave).isEnabled = false
        val cod_status: String
        var cod_amount: String
        // The switch sets both values: on sends "Y" and the amount text as typed, off sends "N"
        // and "0" whatever the field shows.
        if (findViewById<Switch>(R.id.codstatus).isChecked){
             cod_status="Y";
        }
        else{
            cod_status="N";
        }
        if (findViewById<Switch>(R.id.codstatus).isChecked){
            cod_amount= findViewById<EditText>(R.id.EditTextCodAmount).text.toString();
        }
        else{
            cod_amount="0";
        }
        // Arguments are positional. The map field sends the "lat,lng" text from the picker or
        // whatever was typed, and the second phone is sent without validation.
        RfClient.create().SaveRecieve(
            id,
            customer_id,
            "",
            "0",
            findViewById<EditText>(R.id.EditTextRecipientName).text.toString(),
            findViewById<EditText>(R.id.EditTextRecipientPhone).text.toString(),
            findViewById<EditText>(R.id.EditTextGooglemap).text.toString(),
            findViewById<EditText>(R.id.EditTextRecipientPhone2).text.toString(),
            findViewById<EditText>(R.id.EditTextRecipientAddress).text.toString(),
            type_id,
            priority_id,
            location_id,
            cod_status,
            cod_amount,
            "Y",
            user_id
        ).enqueue(
            object : Callback<ResponseStatus> {
                override fun onResponse(
                    call: Call<ResponseStatus>,
                    response: Response<ResponseStatus>
                ) {
                    var items = response.body() ?: return onFailure(call, HttpException(response))
                    // On true status the screen closes; on false the button is re-enabled without
                    // a message.
                    if (items.status) {
                        finish();
                    } else {
                        findViewById<Button>(R.id.ButtonSave).isEnabled=true;
                    }
                }

                override fun onFailure(call: Call<ResponseStatus>, t: Throwable) {
                     // Re-enabling lets the user retry after a network error or a null body.
                     findViewById<Button>(R.id.ButtonSave).isEnabled=true;
                    Toasty.error(this@ReceiveActivity, "Error in Saving").show()
                }

            })

    }
    /**
     * Only RESULT_OK is handled, so a cancelled pick keeps earlier values. A map pick of latitude
     * "25.2" and longitude "55.3" writes "25.2,55.3" into EditTextGooglemap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == RC_SET_MAP_LOCATION) {
                latitude=data!!.getStringExtra("latitude").toString();
                longitude=data.getStringExtra("longitude").toString()
                findViewById<EditText>(R.id.EditTextGooglemap).setText(latitude+","+longitude)
            }
            else if (requestCode == RC_SET_CUSTOMER) {
                // The customer pick replaces customer_id and shows the returned name in the label
                // used to open the picker.
                customer_id=data!!.getStringExtra("customerId").toString();
                val custName=data.getStringExtra("customerName").toString()
                findViewById<TextView>(R.id.CustomerNameLabel).text =custName
            }
        }
    }
}
