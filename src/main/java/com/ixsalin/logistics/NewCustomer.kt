/*
 * Fills in a customer form and sends it with RfClient, using the id passed in the launching intent
 * or an empty id. onCreate prefills the fields from the intent when it carries an id. It then
 * starts the asynchronous load of the location list and wires the map field to open MapsActivity.
 * The loaded list fills the spinner, whose selection keeps SelectedLocationId current. Coordinates
 * returned from MapsActivity are written into the map field as "lat,lng". SaveCustomer reads every
 * field at click time and posts them, disables the save button until a callback runs, and closes
 * the screen on success.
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.ixsalin.api.RfClient
import com.ixsalin.logistics.api.RC_SET_MAP_LOCATION
import com.ixsalin.logistics.dataclass.LocationModel
import com.ixsalin.logistics.dataclass.ResponseStatus

import es.dmoral.toasty.Toasty

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class NewCustomer : AppCompatActivity() {

    /**
     * Id of the chosen location as a string, with empty meaning none; it is seeded from the intent
     * and then overwritten by spinner events.
     */
    var SelectedLocationId: String = ""
    /**
     * Stays empty unless the intent carried a non-blank id; it is sent as is with the save.
     */
    var CustomerId: String = ""
    val LocationList : MutableList<LocationModel> = mutableListOf()
    var createdBy: String = ""
    /**
     * Last coordinates returned from MapsActivity; the save sends the map field's text, not these
     * fields.
     */
    var latitude: String = "0.0"
    var longitude: String = "0.0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_customer)

        val buttonSave = findViewById<Button>(R.id.ButtonSave)
        buttonSave.setOnClickListener {
            SaveCustomer()
        }
        // Fills the fields before the location list loads, so the spinner can then show the
        // passed-in location.
        setDetails(intent)

        // Load Data
        loadLocation()
        init()

    }

    /**
     * The label and the field both open MapsActivity with the same request code, so either tap
     * ends in onActivityResult.
     */
    private fun init() {
        val gpsActivity = Intent(this, MapsActivity::class.java)
        val mapHint = findViewById<TextView>(R.id.map_label)
        mapHint.setOnClickListener {
            startActivityForResult(gpsActivity, RC_SET_MAP_LOCATION)
        }
        val mapField = findViewById<EditText>(R.id.EditTextGooglemap)
        mapField.setOnClickListener {
            startActivityForResult(gpsActivity, RC_SET_MAP_LOCATION)
        }
    }

    private fun setDetails(intent: Intent) {
        // Prefill happens only when a non-blank id is passed.
        if (!intent.getStringExtra("id").isNullOrBlank()) {
            CustomerId = intent.getStringExtra("id").toString()
            val name = findViewById<EditText>(R.id.CustomerName)
            name.setText(intent.getStringExtra("name").toString())
            val phone1 = findViewById<EditText>(R.id.CustomerPhone)
            phone1.setText(intent.getStringExtra("phone").toString())
            val phone2 = findViewById<EditText>(R.id.CustomerPhone2)
            phone2.setText(intent.getStringExtra("alt_phone").toString())
            SelectedLocationId = intent.getStringExtra("location_id").toString()
            val email = findViewById<EditText>(R.id.CustomerEmail)
            email.setText(intent.getStringExtra("email").toString())
            // Address and map text are only set when non-blank; otherwise the layout's own content
            // stays.
            if (!intent.getStringExtra("address").isNullOrBlank()) {
                val address = findViewById<EditText>(R.id.CustomerAddress)
                address.setText(intent.getStringExtra("address").toString())
            }
            if (!intent.getStringExtra("google_map").isNullOrBlank()) {
                val gpsLocation = findViewById<EditText>(R.id.EditTextGooglemap)
                gpsLocation.setText(intent.getStringExtra("google_map").toString())
            }
        }
    }

    private fun loadLocation() {
        RfClient.create()
            .loadLocation()
            .enqueue(object: Callback<List<LocationModel>> {
                override fun onResponse(
                    call: Call<List<LocationModel>>,
                    response: Response<List<LocationModel>>
                ) {

                    // body() is null on an error response, which is handled as a failure.
                    val locations = response.body() ?: return onFailure(call, HttpException(response))
                    // Clearing first keeps LocationList and the names list index-aligned, which
                    // onItemSelected relies on to map a position to an id.
                    LocationList.clear()
                    LocationList.addAll(locations)

                    val locationNames: MutableList<String> = mutableListOf()
                    for (model in LocationList) {
                        locationNames.add(model.name)
                    }
                    val adapter = ArrayAdapter(
                        this@NewCustomer,
                        R.layout.auto_complete_item, // Layout
                        locationNames // Array
                    )

                    val spinner = findViewById<Spinner>(R.id.SpinnerLocation)
                    spinner.adapter = adapter
                    // Selects the passed-in location, so the first selection event keeps it.
                    val selected = LocationList.indexOfFirst { it.id.toString() == SelectedLocationId }
                    // Set before the listener is attached so the spinner's first selection event
                    // reports this index; for example SelectedLocationId "7" with ids [3, 7, 9]
                    // selects index 1, while no match leaves index 0, whose id the first event
                    // then stores.
                    if (selected >= 0) spinner.setSelection(selected)

                    spinner.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            pos: Int,
                            id: Long
                        ) {
                            // The position indexes LocationList directly, matching the order of
                            // the adapter's names.
                            if (pos >= 0) {
                                SelectedLocationId = LocationList[pos].id.toString()
                            } else {
                                SelectedLocationId = ""
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            SelectedLocationId = ""
                        }
                    }
                }
                override fun onFailure(call: Call<List<LocationModel>>, t: Throwable) {
                    Toasty.error(this@NewCustomer, "Error in loading").show()
                }
            } )

    }

    private fun SaveCustomer() {
        val buttonSave = findViewById<Button>(R.id.ButtonSave)
        // Stays disabled until one of the callbacks runs, so repeated taps cannot send overlapping
        // saves.
        buttonSave.isEnabled = false

        val name = findViewById<EditText>(R.id.CustomerName)
        val nameString = name.text.toString()
        val phone1 = findViewById<EditText>(R.id.CustomerPhone)
        val phone1String = phone1.text.toString()
        val phone2 = findViewById<EditText>(R.id.CustomerPhone2)
        val phone2String = phone2.text.toString()
        val email = findViewById<EditText>(R.id.CustomerEmail)
        val emailString = email.text.toString()
        val address = findViewById<EditText>(R.id.CustomerAddress)
        val addressString = address.text.toString()
        // Arguments are positional and must keep the order of RfClient's saveCustomer; the map
        // text goes as typed or picked, for example "-33.9,151.2".
        RfClient.create().saveCustomer(
            CustomerId,
            nameString,
            phone1String,
            phone2String,
            emailString,
            SelectedLocationId,
            addressString,
            createdBy,
            findViewById<EditText>(R.id.EditTextGooglemap).text.toString()
        )
            .enqueue(object: Callback<ResponseStatus> {
                override fun onResponse(
                    call: Call<ResponseStatus>,
                    response: Response<ResponseStatus>
                ) {
                    val buttonSave = findViewById<Button>(R.id.ButtonSave)
                    // Re-enabled before the body check so that every outcome, including the
                    // failure path below, restores the button.
                    buttonSave.isEnabled = true

                    // A null body, as on an error status, is handled as a failure.
                    val responseData = response.body() ?: return onFailure(call, HttpException(response))

                    // Only a status equal to true closes the screen; any other value shows the
                    // error toast and keeps the form for another try.
                    if(responseData.status == true){
                        finish()
                    } else {
                        Toasty.error(this@NewCustomer, "Error in Data", Toast.LENGTH_SHORT).show()
                    }

                }
                override fun onFailure(call: Call<ResponseStatus>, t: Throwable) {
                    val buttonSave = findViewById<Button>(R.id.ButtonSave)
                    buttonSave.isEnabled = true
                    Toasty.error(this@NewCustomer, "Error in Saving").show()
                }
            } )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A map pick left without pressing select returns no OK result and leaves the field
        // unchanged.
        if(resultCode == RESULT_OK) {
            if (requestCode == RC_SET_MAP_LOCATION) {
                latitude = data!!.getStringExtra("latitude").toString()
                longitude = data.getStringExtra("longitude").toString()
                // For example, latitude "-33.9" and longitude "151.2" give "-33.9,151.2", the text
                // that SaveCustomer later sends.
                findViewById<EditText>(R.id.EditTextGooglemap).setText("$latitude,$longitude")

            }
        }
    }
}
