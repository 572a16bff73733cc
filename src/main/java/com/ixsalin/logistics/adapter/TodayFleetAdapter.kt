/*
 * Shows FleetModel entries as today_fleet_item rows with date, session, assignee and status, and
 * forwards row taps to the RcCallback passed in. onCreateViewHolder inflates a row whose
 * ViewHolder finds its labels and container once. onBindViewHolder then fills them from the entry
 * at the position. Every tap calls onItemClick with the row position and the fixed second argument
 * 100, so the receiver cannot tell entries apart by that value.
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
import com.ixsalin.logistics.dataclass.FleetModel

class TodayFleetAdapter(
    private val Items: List<FleetModel>,
    val call: RcCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder; lateinit, so it throws if read before the first
     * row is created.
     */
    lateinit var context: Context
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val textViewDate = view.findViewById<TextView>(R.id.textView_date)
        val textViewSession = view.findViewById<TextView>(R.id.textView_session)
        val textViewAssign = view.findViewById<TextView>(R.id.textViewAssign)
        val textViewStatus = view.findViewById<TextView>(R.id.textView_status)
        /**
         * Whole-row container that receives clicks.
         */
        val itemCard = view.findViewById<ConstraintLayout>(R.id.ConstraintLayout1)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.today_fleet_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = Items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Safe to cast only because this adapter creates no other holder type.
        val myViewHolder = (holder as ViewHolder)

        myViewHolder.textViewDate.text = Items[position].fleet_date
        myViewHolder.textViewSession.text = Items[position].session
        // An assigned_to of 0 shows "(unAssigned)". Any other id shows the entry's assigned text,
        // e.g. assigned_to 5 displays whatever assigned holds.
        myViewHolder.textViewAssign.text = if(Items[position].assigned_to == 0){"(unAssigned)"}else{ Items[position].assigned }
        myViewHolder.textViewStatus.text = Items[position].status

        // Rebinding replaces the listener, so each recycled row reports its current position.
        myViewHolder.itemCard.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                call.onItemClick(position, 100)
            }
        })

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
