package com.ixsalin.logistics

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, not a test (surefire's default run leaves it out): Robolectric, as the host,
 * starts the launcher activity that the manifest names, prints each shown view's id and text, and
 * saves the screen as target/screen.png. The README says how to point it at the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("Started ${launcher.name} against ${System.getProperty("logistics.base_url")}")
        val screen = activity.window.decorView
        show(screen)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved as target/screen.png")
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view.id != View.NO_ID && view.resources.getResourcePackageName(view.id) == view.context.packageName) {
            val text = (view as? TextView)?.let { " \"${it.text}\"" + if (it.text.isEmpty()) " (hint: ${it.hint})" else "" } ?: ""
            println("${view.resources.getResourceEntryName(view.id)}: ${view.javaClass.simpleName}$text")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
    }
}
