/*
 * Shows a fixed list of DeliveryModel records in a RecyclerView, one delivery_item row per entry.
 * onCreateViewHolder inflates the row and stores the parent's context, and the nested ViewHolder
 * finds the row's seven TextViews once, when the row is created. onBindViewHolder then copies
 * fields from the entry at the given position into them. Four labels get text from the model,
 * while the other three are only shown or hidden according to string codes on it.
 */
package com.ixsalin.logistics.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.logistics.R
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.dataclass.DeliveryModel

class DeliveryAdapter(
    private val deliveryItems: List<DeliveryModel>,
    val call: RcCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var context: Context
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val textViewName = view.findViewById<TextView>(R.id.textViewName)
        val textViewPhone = view.findViewById<TextView>(R.id.textViewPhone)
        val textViewAmount = view.findViewById<TextView>(R.id.textViewAmount)
        val textViewStatus = view.findViewById<TextView>(R.id.textViewStatus)
        val textViewPriority = view.findViewById<TextView>(R.id.textViewPriority)
        val textViewCod =  view.findViewById<TextView>(R.id.textViewCod)
        val textViewpickup = view.findViewById<TextView>(R.id.textViewpickup)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reassigned on every row creation; being lateinit, reading it before the first
        // onCreateViewHolder throws UninitializedPropertyAccessException.
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.delivery_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = deliveryItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this nested ViewHolder.
        val myViewHolder = (holder as ViewHolder)

        // Joins id and receipt_name with a dash, so id 17 with name Ana shows "17-Ana".
        myViewHolder.textViewName.text = "${deliveryItems[position].id}-${deliveryItems[position].receipt_name}"
        myViewHolder.textViewPhone.text = deliveryItems[position].receipt_phone
        myViewHolder.textViewAmount.text = deliveryItems[position].amount
        myViewHolder.textViewStatus.text = deliveryItems[position].status
        // Hidden only when priority_id is exactly "1"; any other value shows it. INVISIBLE keeps
        // the label's space, so the row layout does not shift between rows.
        myViewHolder.textViewPriority.visibility = if(deliveryItems[position].priority_id == "1") {View.INVISIBLE}else {View.VISIBLE}
        // Both branches set visibility on every bind because holders are recycled, and a reused
        // row would otherwise keep the previous entry's flags. CoD and pickup show for any value
        // except exactly "N".
        myViewHolder.textViewCod.visibility = if(deliveryItems[position].isCoD == "N") {View.INVISIBLE}else {View.VISIBLE}
        myViewHolder.textViewpickup.visibility = if(deliveryItems[position].is_pick_up != "N") {View.VISIBLE}else {View.INVISIBLE}

    }


    private fun getBG(position: Int):Int{
        return when(position%4){

            0->{
                R.drawable.ic_circle_0
            }

            1->{
                R.drawable.ic_circle_1
            }
            2->{
                R.drawable.ic_circle_2
            }
            3->{
                R.drawable.ic_circle_3
            }
            else->{
                R.drawable.ic_circle_4
            }

        }
    }


}
