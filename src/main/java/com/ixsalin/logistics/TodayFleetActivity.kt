/*
 * Shows the current user's fleet trips for today in a list and lets the user start one. The list
 * is fetched from RfClient with the stored user id, copied into ItemList and shown through
 * TodayFleetAdapter, which reports taps back through onItemClick. A tap either opens a
 * confirmation dialog that calls the start endpoint, or goes straight to FleetListActivity. A
 * successful start reloads the list and opens that screen as well.
 */
package com.ixsalin.logistics

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.whytecreations.famuzz.utils.defaultPrefs
import com.ixsalin.api.RfClient
import com.ixsalin.logistics.adapter.TodayFleetAdapter
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.dataclass.FleetModel
import com.ixsalin.logistics.dataclass.FleetStatus
import es.dmoral.toasty.Toasty
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class TodayFleetActivity : AppCompatActivity(), RcCallback {

    var user_id = ""

    val ItemList = mutableListOf<FleetModel>()
    /**
     * ItemList is a val that loadList fills in place and never reassigns, so the instance handed
     * to the adapter here is the one updated before notifyDataSetChanged; this activity is passed
     * in as the click callback.
     */
    val RcAdapter = TodayFleetAdapter(ItemList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_today_fleet)

        // A missing user_id key yields "0"; the template turns the nullable result into a plain
        // String for the requests.
        user_id = "${defaultPrefs(this).getString("user_id","0")}"

        init()
        loadList()

        title = "Route Planner"
    }

    private fun init() {
        //Init the RecyclerView
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.RecyclerView1).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.RecyclerView1).adapter = RcAdapter
    }

    private fun loadList(){

        RfClient.create().loadTodayFleet(user_id).enqueue(object : Callback<List<FleetModel>> {
            override fun onResponse(call: Call<List<FleetModel>>, response: Response<List<FleetModel>>
            ) {
                // A null body, as for a non-2xx reply, is routed to onFailure with an
                // HttpException, so both cases show the same toast and leave the old list in
                // place.
                val fleets: List<FleetModel> = response.body() ?: return onFailure(call, HttpException(response))
                ItemList.clear()
                ItemList.addAll(fleets)
                RcAdapter.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<List<FleetModel>>, t: Throwable) {
                Toasty.error(this@TodayFleetActivity,"Error in loading").show()
            }

        })
    }

    override fun onItemClick(position: Int, type: Int) {
        val item = ItemList[position]
        // Unassigned trips (assigned_to 0) and status_id 1 or 5 ask to start; status_id 4 opens
        // FleetListActivity; any other pair, e.g. assigned_to 7 with status_id 3, does nothing.
        if(item.assigned_to == 0 || item.status_id == 1 || item.status_id == 5){
            //show method to start
            startFleet(position)
        } else if(item.status_id == 4){
           startActivity(Intent(this, FleetListActivity::class.java))
        }
    }

    private fun startFleet(id: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Are you Sure")
        builder.setMessage("Do you want to start this Trip?")

        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("Yes", DialogInterface.OnClickListener{ dialogInterface: DialogInterface, i: Int ->
            startFleetAction(id)
        })

        builder.setNegativeButton("No",DialogInterface.OnClickListener{dialogInterface: DialogInterface, i: Int ->  })

        val dialog = builder.create()
        // Not cancelable, so back or an outside tap cannot dismiss it; only Yes or No closes it,
        // and No does nothing else.
        dialog.setCancelable(false)
        dialog.show()

    }

    private fun startFleetAction(id: Int) {
        val mitem = ItemList[id]

        // The argument is a list position, so the trip's own id is read from ItemList and sent
        // with user_id.
        RfClient.create().startFleet(mitem.id.toString(), user_id).enqueue(object : Callback<FleetStatus> {
            override fun onResponse(call: Call<FleetStatus>, response: Response<FleetStatus>) {
                val fleetStatus: FleetStatus = response.body() ?: return onFailure(call, HttpException(response))
                // On success the list is refetched and FleetListActivity is opened at once,
                // without waiting for the reload; on refusal the server's message is shown.
                if(fleetStatus.status){
                    //fine
                    loadList()
                    startActivity(Intent(this@TodayFleetActivity, FleetListActivity::class.java))
                } else {
                    Toasty.error(this@TodayFleetActivity, fleetStatus.message, Toasty.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<FleetStatus>, t: Throwable) {
                Toasty.error(this@TodayFleetActivity, "Error in connecting..", Toasty.LENGTH_SHORT).show()
            }

        })


    }

}
