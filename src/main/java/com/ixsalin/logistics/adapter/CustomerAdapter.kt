/*
 * Lists customers in a RecyclerView, showing each row's name, phone and loaction field. A tap
 * reports the row's position to call, together with RC_SET_CUSTOMER as the type. The adapter
 * passes only the position, so the host must resolve it against the same list it handed in.
 */
package com.ixsalin.logistics.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.logistics.R
import com.ixsalin.logistics.api.RC_SET_CUSTOMER
import com.ixsalin.logistics.api.RcCallback
import com.ixsalin.logistics.dataclass.CustomerModel

/**
 * One row per customer with name, phone and location; a tap on a row is passed to call with its
 * position.
 */
class CustomerAdapter(
    private val customerItems: List<CustomerModel>,
    val call: RcCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Finds the three text views once per inflated row, so later binds only set their text.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val textViewName = view.findViewById<TextView>(R.id.textViewName)
        val textViewPhone = view.findViewById<TextView>(R.id.textViewPhone)
        val textViewLocation = view.findViewById<TextView>(R.id.textViewLocation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.customer_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = customerItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder.
        val myViewHolder = (holder as ViewHolder)

        myViewHolder.textViewName.text = customerItems[position].name
        myViewHolder.textViewPhone.text = customerItems[position].phone
        myViewHolder.textViewLocation.text = customerItems[position].loaction

        myViewHolder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                // Passing RC_SET_CUSTOMER as the type lets a shared RcCallback tell this list's
                // taps from taps reported with other types.
                call.onItemClick(position, RC_SET_CUSTOMER)
            }
        })
    }
}
