/*
 * Binds a fixed list of menu tiles into a RecyclerView. onCreateViewHolder inflates menu_item and
 * caches its image and label views, and onBindViewHolder fills them from the item at that
 * position. onBindViewHolder also attaches a click listener that hands the position and the item's
 * id to callback. The host therefore decides what each tile opens without the adapter knowing.
 */
package com.ixsalin.eisa.data.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixsalin.logistics.MainMenuCallBack
import com.ixsalin.logistics.R
import com.ixsalin.logistics.dataclass.MainMenuItem

/**
 * Shows each menu tile's image and name; a tap passes the tile's position and id to callback.
 */
class MenuItemAdapter(
    private val items: List<MainMenuItem>,
    val callback: MainMenuCallBack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Looks up the two views once per inflated row, so later binds only set their contents.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageViewMenu = view.findViewById<ImageView>(R.id.imageViewMenu)
        val textViewMenu = view.findViewById<TextView>(R.id.textViewMenu)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.menu_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val myViewHolder = (holder as ViewHolder)

        myViewHolder.imageViewMenu.setImageResource(items[position].img)
        myViewHolder.textViewMenu.text = items[position].name

        myViewHolder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                // position is the one captured when the row was bound. The listener is replaced on
                // every rebind, so it matches the list as it was at that bind.
                callback.onMainMenuClick(position, items[position].id)
            }
        })
    }
}
