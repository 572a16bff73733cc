/*
 * Tests the launcher activity's login against canned replies, and LoginActivity's double back
 * press. launch finds the launcher class through the package's launch intent, so the tests follow
 * whichever activity the manifest marks as launcher. logIn types a user name and password and taps
 * the button. The successful path checks the request fields, the user stored in the default
 * preferences, and the start of MainActivity. The refused path checks that nothing starts.
 */
package com.ixsalin.logistics

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import co.whytecreations.famuzz.utils.defaultPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : ServerTest() {

    private fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(launcher, launch).setup().get()
    }

    private fun logIn(activity: Activity, password: String) {
        activity.findViewById<EditText>(R.id.editTextTextUserName).setText("driver")
        activity.findViewById<EditText>(R.id.editTextTextPassword).setText(password)
        activity.findViewById<Button>(R.id.button_process).performClick()
    }

    @Test
    fun logInStoresTheUserAndOpensTheMenu() {
        replies["ApiUser/login"] = """{"status":true,"data":{"user_id":"9","name":"Ravi"}}"""
        val activity = launch()
        logIn(activity, "secret")
        // The button is disabled right after the tap, while the request is outstanding.
        assertFalse(activity.findViewById<Button>(R.id.button_process).isEnabled)

        assertEquals(mapOf("username" to "driver", "password" to "secret"), sent("ApiUser/login"))
        // The next activity starts only once the reply is handled, so the test waits for it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast())
        val prefs = defaultPrefs(activity)
        // The reply's data.user_id and name, along with the typed user name, are stored under
        // user_id, name and username.
        assertEquals("9", prefs.getString("user_id", null))
        assertEquals("Ravi", prefs.getString("name", null))
        assertEquals("driver", prefs.getString("username", null))
        // Once the reply is handled the button is enabled again.
        assertTrue(activity.findViewById<Button>(R.id.button_process).isEnabled)
    }

    @Test
    fun refusedLogInStaysWithAnError() {
        // data is null on refusal, so the activity has to check status before reading data.
        replies["ApiUser/login"] = """{"status":false,"data":null}"""
        val activity = launch()
        logIn(activity, "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Login Failed. Incorrect Username/Password", ShadowToast.getTextOfLatestToast())
        // A refused login starts no activity, and the button becomes usable again for another try.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.findViewById<Button>(R.id.button_process).isEnabled)
    }

    @Test
    fun twoQuickBackPressesClose() {
        // Setting lastBackButtonPressed to 0 makes the first press count as a first press and not
        // as the second of a pair.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        (activity as LoginActivity).lastBackButtonPressed = 0
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // The second press follows the first at once, so it closes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
