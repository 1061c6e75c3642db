/*
 * Runs the app headlessly as a visual smoke check. main starts a local backend, passes its URL
 * through a system property, then runs boot through JUnitCore. boot follows the launcher activity
 * and any activity it starts, clicks the guest option once, then prints the visible texts and
 * renders the last screen to a bitmap.
 */
package it.quanolio.shopping

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import it.quanolio.stubs.backend.BackendServer
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The app's start (README): boots the application class the manifest names, then the manifest's launcher
 * activity, under Robolectric against the backend replacement (started on a free loopback port); prints the texts on screen and writes a PNG.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun boot() {
        val context = RuntimeEnvironment.getApplication()
        println("Application: ${context.javaClass.name}")
        // Takes the launcher activity from the manifest's launcher intent, so the entry screen is
        // not fixed in code.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launch == null) {
            println("The manifest names no launcher activity yet.")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup moves the activity through create, start, resume and visible.
        var activity: Activity = Robolectric.buildActivity(type, launch).setup().get()
        var intro = false
        // Polls up to 50 times, about five seconds of sleep in all. Each pass runs pending
        // main-looper work and follows any new started activity, and the last one reached is the
        // screen captured.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            // nextStartedActivity consumes the recorded intent, so each started activity is built
            // only once.
            shadowOf(activity).nextStartedActivity?.let { next ->
                @Suppress("UNCHECKED_CAST")
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                    .setup().get()
            }
            // A new user on the registration intro goes on as a guest.
            activity.findViewById<View>(R.id.btn_continue_as_guest)?.takeIf { !intro }?.let {
                // The flag keeps the guest click to one time even if the button stays on screen.
                intro = true
                println("Screen: ${activity.javaClass.name}, continuing as a guest")
                it.performClick()
            }
        }
        println("Screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        texts(root).forEach { println("  text: $it") }
        // Lays out the window at a fixed 1080 by 1920 pixels, matching the bitmap, so the capture
        // does not depend on a display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The output path comes from the start.png property, which main sets from its first
        // argument; otherwise it is screen.png in the working directory.
        FileOutputStream(File(System.getProperty("start.png", "screen.png"))).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /**
     * Walks the tree depth-first, skipping any view that is not visible along with its subtree,
     * and drops blank texts; buttons are TextViews, so their labels are listed too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty("start.png", it) }
            // Port 0 lets the system choose a free port, which the URL then carries.
            val backend = BackendServer().start(0)
            System.setProperty("quanolio.api.url", backend.url())
            println("Backend replacement: ${backend.url()}")
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            println(if (result.wasSuccessful()) "Wrote ${System.getProperty("start.png")}" else "The start failed.")
            backend.stop()
            // Exits with 0 on success and 1 on failure, so scripts can check the result;
            // exitProcess ends the JVM even if backend threads are still running.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
