package it.quanolio.shopping.testing

import android.os.Looper
import it.quanolio.androidsdk.models.auth.EmailLoginBundle
import it.quanolio.androidsdk.models.auth.VerifyRequestInput
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.stubs.backend.BackendServer
import org.koin.core.context.GlobalContext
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

        /** Signs up a new guest by e-mail with the SMS code the backend wrote, and starts its session. */
        fun signInNewGuest() {
            val api = GlobalContext.get().get<IQuanolioApi>()
            val email = "g${System.nanoTime()}@example.it"
            api.createGuest(SignUpCredentials(email, "password1")).blockingGet()
            api.verifyPost(VerifyRequestInput().apply { this.email = email; password = "password1"; phone = "+393331234567" }).execute()
            AuthFacade.newSession(api.loginEmail(EmailLoginBundle(email, "password1", backend.lastSmsCode())).blockingGet())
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
