/*
 * Declares login checks and log-out with restart; the log-out callback defaults to doing nothing.
 */
package it.quanolio.shopping.auth

import android.content.Context

interface IAuthFacadeAdapter {

    fun attemptFirstLoginAction(context: Context)

    fun isLoggedIn(): Boolean
    fun logOutAndRestart(doAfterLogOut: () -> Unit = {})
}
