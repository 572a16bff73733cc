/*
 * Shows the customers that match the search box and hands the chosen one back to the caller as an
 * activity result. The list field and the adapter share one list object, so each load refills that
 * list in place and then notifies the adapter. Replacing the list object would leave the adapter
 * showing old rows. Loading runs at creation and on each search click, and a row click ends the
 * activity with that row's id and name.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.api.RfClient
import com.ixsalin.logistics.adapter.CustomerAdapter
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.dataclass.CustomerModel
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CustomerListActivity : AppCompatActivity(), RcCallback {
    /**
     * The adapter reads this same instance, so a position passed to onItemClick indexes it
     * directly. It stays empty until the first successful response arrives.
     */
    val CustomerItemList: MutableList<CustomerModel> = mutableListOf();
    val customerAdapter = CustomerAdapter(CustomerItemList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_list)
        title = "Customer List"

        findViewById<RecyclerView>(R.id.rc_customerlist).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_customerlist).adapter = customerAdapter
        findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.GONE

        findViewById<ImageButton>(R.id.imageButtonSearch).setOnClickListener {
            findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.VISIBLE
            loadCustomer()
        }
        findViewById<ImageButton>(R.id.imageButtonNew).setOnClickListener {
            loadNewCustomer(-1)
        }

        // The first load uses whatever text the search box holds at creation. The server decides
        // what that filter returns.
        loadCustomer()

    }

    private fun loadCustomer() {
        findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.VISIBLE
        Log.i("i", "Loading Customer ")
        Log.i("i", "Loading Customer.. ")
        Log.i("i", "Loading Customer.... ")
        val search = findViewById<EditText>(R.id.Edittext_Search).text.toString()
        // The call runs in the background. Retrofit on Android delivers both callbacks on the main
        // thread, so they can update views directly.
        RfClient.create().loadCustomer(search).enqueue(object : Callback<List<CustomerModel>> {
            override fun onResponse(
                call: Call<List<CustomerModel>>,
                response: Response<List<CustomerModel>>
            ) {

                // A response with no body, such as an error status, is handled as a failure.
                val items = response.body() ?: return onFailure(call, HttpException(response))
                // Clearing before addAll replaces the rows instead of appending to them. An empty
                // list from the server leaves the screen empty.
                CustomerItemList.clear();
                CustomerItemList.addAll(items)
                customerAdapter.notifyDataSetChanged()
                findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.GONE

            }

            // On failure the old rows stay on screen, the spinner is hidden and an error shown.
            override fun onFailure(call: Call<List<CustomerModel>>, t: Throwable) {
                Toasty.error(this@CustomerListActivity, "Error in loading").show()

                findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.GONE


            }
        })
    }

    /**
     * The type argument is ignored, so a click anywhere on a row returns that row. The caller
     * receives RESULT_OK with the extras customerId and customerName, and this activity closes.
     */
    override fun onItemClick(position: Int, type: Int) {
        val intent = Intent();
        intent.putExtra("customerId", CustomerItemList.get(position).id)
        intent.putExtra("customerName", CustomerItemList.get(position).name)
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A negative pos opens a blank NewCustomer form, as the new button does with -1. A pos of 0 or
     * more copies that row's fields into extras so the form opens filled in. For example, pos 2
     * sends the third row's id, name, phones, location_id, email, address and google_map.
     */
    private fun loadNewCustomer(pos: Int) {
        val intent = Intent(this, NewCustomer::class.java)
        if (pos >= 0) {

            intent.putExtra("id", CustomerItemList[pos].id)
            intent.putExtra("name", CustomerItemList[pos].name)
            intent.putExtra("phone", CustomerItemList[pos].phone)
            intent.putExtra("alt_phone", CustomerItemList[pos].alt_phone)
            intent.putExtra("location_id", CustomerItemList[pos].location_id)
            intent.putExtra("email", CustomerItemList[pos].email_id)
            intent.putExtra("address", CustomerItemList[pos].address)
            intent.putExtra("google_map", CustomerItemList[pos].google_map)
        }
        startActivity(intent)
        customerAdapter.notifyDataSetChanged()
    }

}
