package it.quanolio.shopping.testing

import android.os.Looper
import it.quanolio.stubs.backend.BackendServer
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests that run the app as it is joined: the backend replacement runs on a free loopback port and the
 * app's base-URL setting points at it before the application starts.
 */
abstract class AppTest {

    companion object {
        val backend: BackendServer by lazy {
            BackendServer().start(0).also { System.setProperty("quanolio.api.url", it.url()) }
        }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend.url()
        }

        /** Runs the main looper until [done] holds (background work may still be on its way), or fails after [ms]. */
        fun waitUntil(ms: Long = 5000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + ms
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
            }
        }
    }
}
