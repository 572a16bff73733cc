/*
 * Tests MainActivity's three-column menu grid: each of the first six tiles starts its screen, and
 * the seventh logs out. tap waits until all seven tiles are laid out, clicks one, and returns the
 * class name of the activity it started.
 */
package com.ixsalin.logistics

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.whytecreations.famuzz.utils.defaultPrefs
import co.whytecreations.famuzz.utils.set
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly built activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val menu = activity.findViewById<RecyclerView>(R.id.recyle_menu_list)

    private fun tap(tile: Int): String {
        waitUntil { menu.childCount == 7 }
        menu.getChildAt(tile).performClick()
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun eachTileOpensItsScreen() {
        val screens = listOf(CustomerListActivity::class.java, DeliveryListActivity::class.java,
            DeliveryMapsActivity::class.java, TodayFleetActivity::class.java, FleetListActivity::class.java,
            verifyActivity::class.java)
        // The list index is the tile position, so reordering the menu tiles breaks this check.
        screens.forEachIndexed { tile, screen -> assertEquals(screen.name, tap(tile)) }
        assertEquals(3, (menu.layoutManager as GridLayoutManager).spanCount)
        assertEquals("My Trip", menu.getChildAt(4).findViewById<TextView>(R.id.textViewMenu).text)
    }

    @Test
    fun logOutClearsTheUser() {
        set(defaultPrefs(activity), "user_id", "7")
        assertEquals(LoginActivity::class.java.name, tap(6))
        // Logging out overwrites user_id with an empty string instead of removing it, then
        // finishes the menu.
        assertEquals("", defaultPrefs(activity).getString("user_id", null))
        assertTrue(activity.isFinishing)
    }
}
