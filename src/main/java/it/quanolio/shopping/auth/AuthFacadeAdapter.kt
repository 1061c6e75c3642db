/*
 * Adapts AuthFacade to IAuthFacadeAdapter. Log-out also restarts the UI by relaunching
 * MainActivity as a fresh task, then runs the caller's callback.
 */
package it.quanolio.shopping.auth

import android.content.Context
import android.content.Intent
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.services.content.NetworkCallbackListener

class AuthFacadeAdapter : IAuthFacadeAdapter {

    override fun attemptFirstLoginAction(context: Context) {
        AuthFacade.attemptFirstLoginAction(context)
    }

    override fun isLoggedIn() = AuthFacade.isLoggedIn()
    override fun logOutAndRestart(doAfterLogOut: () -> Unit) = AuthFacade.logOut(object : NetworkCallbackListener {
        override fun requestComplete() {
            performUISignOut()

            doAfterLogOut()
        }

        private fun performUISignOut() {
            val appContext = QuanolioApplication.appContext
            val intent = Intent(appContext, MainActivity::class.java)
            intent.putExtra("got_signed_out", true)
            // CLEAR_TASK drops the existing back stack, and NEW_TASK is needed because the
            // activity is started from the application context rather than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            appContext.startActivity(intent)
        }

        // On a failed log-out neither the restart nor doAfterLogOut happens.
        override fun requestFailed(failReason: Int) {}
    })
}
