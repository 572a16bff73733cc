/*
 * Shows the logged-in user's current trip as a list of deliveries and drives a
 * verify-then-mark-delivered loop. onCreate reads user_id from the default preferences, and
 * loadList fetches the trip into ItemList, which FleetListAdapter shares by reference. A tapped
 * row opens verifyActivity with VERIFY_DELIVERY. A RESULT_OK reply carries a fleet item id and
 * status back, changeStatus sends them to the server, and a successful reply reloads the list.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.whytecreations.famuzz.utils.defaultPrefs
import com.ixsalin.api.RfClient
import com.ixsalin.logistics.adapter.FleetListAdapter
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.api.VERIFY_DELIVERY
import com.ixsalin.logistics.dataclass.DeliveryModel
import com.ixsalin.logistics.dataclass.ResponseStatus
import com.ixsalin.logistics.dataclass.Trip
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The stored user's started trip: its deliveries in order. A tapped delivery is checked in
 * verifyActivity, and once verified it is marked delivered on the server.
 */
class FleetListActivity : AppCompatActivity(), RcCallback {

    /**
     * The status a delivery takes once verified: 2, "Delivered".
     */
    val DELIVERED_STATUS = "2"
    /**
     * Empty until onCreate fills it from preferences, so loadList must not run before that.
     */
    var user_id = ""

    val ItemList = mutableListOf<DeliveryModel>()
    /**
     * The adapter holds this same list object, so every change to ItemList needs a notify call
     * before the rows update.
     */
    val RcAdapter = FleetListAdapter(ItemList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fleet_list)
        title = "My Trip"

        // Falls back to "0" when no user_id has been stored.
        user_id = defaultPrefs(this).getString("user_id", "0").toString()
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = RcAdapter

        // Runs after the adapter is attached, so the rows appear as soon as the reply fills
        // ItemList.
        loadList()
    }

    private fun loadList() {
        RfClient.create().loadmyTrip(user_id).enqueue(object : Callback<Trip> {
            override fun onResponse(call: Call<Trip>, response: Response<Trip>) {
                // A reply without a body, such as an HTTP error status, is routed into onFailure
                // through an HttpException, so both kinds of failure show the same toast.
                val result: Trip = response.body() ?: return onFailure(call, HttpException(response))
                // Clearing before refilling makes a reload after a status change replace the rows
                // instead of appending duplicates.
                ItemList.clear()
                // A null or empty item list still leaves the rows cleared and shows the toast,
                // instead of keeping the previous trip on screen.
                if (!result.item.isNullOrEmpty()) {
                    ItemList.addAll(result.item!!)
                } else {
                    Toasty.error(
                        this@FleetListActivity,
                        "There is no Delivery points",
                        Toast.LENGTH_LONG
                    ).show()
                }
                // One full refresh covers both the filled and the emptied case.
                RcAdapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<Trip>, t: Throwable) {
                Toasty.error(this@FleetListActivity, "Error in loading").show()
            }
        })
    }

    /**
     * type is not used. position indexes ItemList, so the list must not have changed between
     * binding and the tap.
     */
    override fun onItemClick(position: Int, type: Int) {
        val intent = Intent(this, verifyActivity::class.java)
        intent.putExtra("fleet_item_id", ItemList[position].fleet_item_id)
        intent.putExtra("id", ItemList[position].id)
        // These extras go to verifyActivity. onActivityResult reads fleet_item_id and status from
        // the returned intent, not from these.
        intent.putExtra("status", DELIVERED_STATUS)
        startActivityForResult(intent, VERIFY_DELIVERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or unrelated results are ignored, so nothing is sent unless the verification
        // screen returns RESULT_OK.
        if (requestCode == VERIFY_DELIVERY && resultCode == RESULT_OK) {
            // Example: a result with fleet_item_id "11" and status "2" sends
            // changeFleetItemStatus("11", 2).
            changeStatus(
                data!!.getStringExtra("fleet_item_id").toString(),
                data.getStringExtra("status").toString().toInt()
            )
        }
    }

    private fun changeStatus(fleet_item_id: String, status: Int) {
        RfClient.create().changeFleetItemStatus(fleet_item_id, status)
            .enqueue(object : Callback<ResponseStatus> {
                override fun onResponse(call: Call<ResponseStatus>, response: Response<ResponseStatus>) {
                    val result = response.body() ?: return onFailure(call, HttpException(response))
                    // On success the whole trip is fetched again, so the list shows the server's
                    // new state.
                    if (result.status) {
                        loadList()
                    } else {
                        // A refused change shows the server's own message and leaves the list as
                        // it was.
                        Toasty.error(this@FleetListActivity, result.message, Toasty.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<ResponseStatus>, t: Throwable) {
                    Toasty.error(this@FleetListActivity, "Error in connecting..", Toasty.LENGTH_SHORT).show()
                }
            })
    }
}
