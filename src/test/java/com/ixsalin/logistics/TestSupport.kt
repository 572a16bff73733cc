package com.ixsalin.logistics

import android.app.Activity
import android.content.Intent
import android.os.Looper
import co.whytecreations.famuzz.utils.defaultPrefs
import co.whytecreations.famuzz.utils.set
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pumps the main looper until the condition holds, for at most five seconds.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(10)
    }
}

/**
 * Checks that the activity last started screen for requestCode, then hands it back RESULT_OK with data.
 */
fun answer(activity: Activity, screen: Class<*>, requestCode: Int, data: Intent) {
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(screen.name, started.intent.component!!.className)
    assertEquals(requestCode, started.requestCode)
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
}

/**
 * MockWebServer standing for the app's server, with the app's base URL setting pointed at it: each
 * route answers the JSON set in replies, and every request is kept with its form fields. User 7 is
 * logged in, as login leaves it.
 */
abstract class ServerTest {
    val server = MockWebServer()
    val replies = mutableMapOf<String, String>()
    val received = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val route = request.requestUrl!!.queryParameter("r")!!
                val form = request.body.readUtf8().split("&").filter { it.isNotEmpty() }.associate {
                    val (key, value) = it.split("=", limit = 2)
                    key to URLDecoder.decode(value, "UTF-8")
                }
                received.add(route to form)
                return replies[route]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty("logistics.base_url", server.url("/").toString())
        set(defaultPrefs(RuntimeEnvironment.getApplication()), "user_id", "7")
    }

    @After
    fun stopServer() {
        server.shutdown()
        System.clearProperty("logistics.base_url")
    }

    fun routes() = received.map { it.first }

    /** The form fields of the last request sent to route, waiting for one to arrive; clear received
     *  before an action to wait for the request that it sends. */
    fun sent(route: String): Map<String, String> {
        waitUntil { received.any { it.first == route } }
        return received.last { it.first == route }.second
    }
}
