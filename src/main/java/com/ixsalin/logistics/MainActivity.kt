/*
 * Builds the home screen's grid of seven menu tiles and opens the matching screen when a tile is
 * tapped. LoadMenu fills MainMenuItemArray and passes it, with this activity as MainMenuCallBack,
 * to MenuItemAdapter on a three-column grid. Taps come back through onMainMenuClick as a position
 * into that same list. Dispatch goes by the item's id, not its position, and that id is also the
 * request code for startActivityForResult; id 100 signs out instead.
 */
package com.ixsalin.logistics

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.whytecreations.famuzz.utils.defaultPrefs
import co.whytecreations.famuzz.utils.set

import com.ixsalin.eisa.data.model.MenuItemAdapter
import com.ixsalin.logistics.dataclass.MainMenuItem

class MainActivity : AppCompatActivity(), MainMenuCallBack {


    /**
     * Insertion order is tile order; ids must stay unique, since onMainMenuClick chooses a screen
     * by id.
     */
    val MainMenuItemArray = mutableListOf<MainMenuItem>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs once per created activity; LoadMenu only appends, so a second call would show every
        // tile twice.
        LoadMenu()
    }

    private fun LoadMenu() {
        MainMenuItemArray.add(MainMenuItem(1, "Customers", R.drawable.ic_customer))
        MainMenuItemArray.add(MainMenuItem(2, "Receive", R.drawable.ic_collect))
        MainMenuItemArray.add(MainMenuItem(3, "Delivery Map", R.drawable.ic_map))
        MainMenuItemArray.add(MainMenuItem(4, "Route Planner", R.drawable.ic_delivery))
        MainMenuItemArray.add(MainMenuItem(5, "My Trip", R.drawable.ic_trip))
        MainMenuItemArray.add(MainMenuItem(6, "Find", R.drawable.ic_verify))
        MainMenuItemArray.add(MainMenuItem(100, "Log out", R.drawable.ic_logout))
        println("MainMenuItemArray.size = ${MainMenuItemArray.size}")
        // Three columns, so the seven items fill rows of 3, 3 and 1.
        findViewById<RecyclerView>(R.id.recyle_menu_list).layoutManager = GridLayoutManager(
            this, 3, RecyclerView.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.recyle_menu_list).adapter = MenuItemAdapter(MainMenuItemArray, this)
    }

    /**
     * position indexes MainMenuItemArray; type is not read, and an id with no branch does nothing.
     */
    override fun onMainMenuClick(position: Int, type: Int) {

        if (MainMenuItemArray[position].id == 1) {
            // The item id is the request code, so for example "Delivery Map" opens
            // DeliveryMapsActivity with request code 3.
            startActivityForResult(
                Intent(this, CustomerListActivity::class.java),
                MainMenuItemArray[position].id
            )
        } else if (MainMenuItemArray[position].id == 2) {
            startActivityForResult(
                Intent(this, DeliveryListActivity::class.java),
                MainMenuItemArray[position].id
            )
        } else if (MainMenuItemArray[position].id == 3) {
            startActivityForResult(
                Intent(this, DeliveryMapsActivity::class.java),
                MainMenuItemArray[position].id
            )
        } else if (MainMenuItemArray[position].id == 4) {
            startActivityForResult(
                Intent(this, TodayFleetActivity::class.java),
                MainMenuItemArray[position].id
            )
        } else if (MainMenuItemArray[position].id == 5) {
            startActivityForResult(
                Intent(this, FleetListActivity::class.java),
                MainMenuItemArray[position].id
            )
        } else if (MainMenuItemArray[position].id == 6) {
            startActivityForResult(
                Intent(this, verifyActivity::class.java),
                MainMenuItemArray[position].id
            )
        } else if (MainMenuItemArray[position].id == 100) {
            set(
                defaultPrefs(this@MainActivity),
                "user_id",
                ""
            )
            startActivity(Intent(this, LoginActivity::class.java))
            // Closed, so that back from the login screen can't return into the app.
            finish()
        }
    }

}
