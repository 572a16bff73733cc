/*
 * Lists deliveries for the user whose id is stored in default preferences, filtered by the search
 * box, and opens ReceiveActivity to add a new one. The user id is read before the first request.
 * The list is shared with the adapter, so every load clears and refills it in place before
 * notifying. Loads run at creation, on each search click and on every resume, so returning from
 * ReceiveActivity fetches the list again.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.whytecreations.famuzz.utils.defaultPrefs
import com.ixsalin.api.RfClient
import com.ixsalin.logistics.adapter.DeliveryAdapter
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.dataclass.DeliveryModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DeliveryListActivity : AppCompatActivity(), RcCallback {
    /**
     * Before any request is sent, init replaces this with the stored user_id, or with "0" when
     * none is stored.
     */
    var user_id: String = "30"
    val ItemList: MutableList<DeliveryModel> = mutableListOf();
    val RcAdapter = DeliveryAdapter(ItemList, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_list)
        title = "Receive List"

        // init must run before loadList so the request carries the stored id. initRC must also run
        // before it so the adapter is attached when rows arrive.
        init()
        initRC()

        // On first start onResume also calls loadList, so two requests go out. Each one clears the
        // list before adding, so rows are not doubled.
        loadList()
        findViewById<ImageButton>(R.id.imageButtonSearch).setOnClickListener {

            loadList()
        }
        findViewById<ImageButton>(R.id.imageButtonNew).setOnClickListener {

            startActivity(Intent(this@DeliveryListActivity, ReceiveActivity::class.java))
        }

    }

    private fun init() {
        user_id = defaultPrefs(this).getString("user_id", "0").toString()
    }

    private fun initRC() {
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list).adapter = RcAdapter

    }

    private fun loadList() {
        val search = findViewById<EditText>(R.id.Edittext_Search).text.toString()
        findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.VISIBLE
        RfClient.create().loaddeliverylist(search, user_id).enqueue(object : Callback<List<DeliveryModel>> {
            override fun onResponse(
                call: Call<List<DeliveryModel>>,
                response: Response<List<DeliveryModel>>
            ) {
                // The spinner is hidden here first, so every response ends the loading state
                // whether or not it has a body.
                findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.GONE

                // A response with no body, such as an error status, is handled as a failure.
                val items = response.body() ?: return onFailure(call, HttpException(response))
                ItemList.clear();
                ItemList.addAll(items)
                RcAdapter.notifyDataSetChanged()
                findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rc_list).visibility = View.VISIBLE

            }

            // A failure only hides the spinner. The previous rows stay on screen and no message is
            // shown.
            override fun onFailure(call: Call<List<DeliveryModel>>, t: Throwable) {
                findViewById<ProgressBar>(R.id.LoadingCL).visibility = View.GONE

            }
        })
    }

    override fun onResume() {
        super.onResume()
        loadList()
    }

    /**
     * Row clicks have no effect on this screen.
     */
    override fun onItemClick(position: Int, type: Int) {
    }
}
