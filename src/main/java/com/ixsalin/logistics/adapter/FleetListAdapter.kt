/*
 * Lists DeliveryModel entries as fleet_item rows showing their fleet status, and reports taps
 * through the RcCallback passed in. onBindViewHolder fills four TextViews from the entry at the
 * position. It then attaches a click listener to the row's container, which calls onItemClick with
 * that position and the entry's fleet_status_id. The adapter only reads the list it was given.
 */
package com.ixsalin.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.logistics.R
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.dataclass.DeliveryModel

class FleetListAdapter(
    private val deliveryItems: List<DeliveryModel>,
    val call: RcCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var context: Context
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val textViewName = view.findViewById<TextView>(R.id.textViewName)
        val textViewPhone = view.findViewById<TextView>(R.id.textViewPhone)
        val textViewAmount = view.findViewById<TextView>(R.id.textViewAmount)
        val textViewStatus = view.findViewById<TextView>(R.id.textViewStatus)
        /**
         * Container of the whole row, used as the tap target rather than the individual labels.
         */
        val itemCard = view.findViewById<ConstraintLayout>(R.id.LLinear)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fleet_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = deliveryItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myViewHolder = (holder as ViewHolder)

        // The label is order_num.plus(1) and receipt_name joined by a dash.
        myViewHolder.textViewName.text = "${deliveryItems[position].order_num.plus(1)}-${deliveryItems[position].receipt_name}"
        myViewHolder.textViewPhone.text = deliveryItems[position].receipt_phone
        myViewHolder.textViewAmount.text = deliveryItems[position].amount
        myViewHolder.textViewStatus.text = deliveryItems[position].fleet_status

        // A fresh listener is set on every bind, replacing the one left by the holder's previous
        // entry. The position is captured at bind time, while fleet_status_id is read from the
        // list when the tap happens.
        myViewHolder.itemCard.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                call.onItemClick(position, deliveryItems[position].fleet_status_id)
            }

        })

    }


    private fun getBG(status_id: Int):Int{
        return when(status_id){

            1->{
                R.color.white
            }

            4->{
                R.color.fleetActive
            }

            else->{
                R.color.white
            }

        }
    }



}
