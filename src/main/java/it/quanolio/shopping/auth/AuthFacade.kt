package it.quanolio.shopping.auth

import android.content.Context
import com.google.gson.Gson
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.services.push.updatePushBackends
import org.koin.core.context.GlobalContext

/** Keeps the signed-in session in the app's preferences. */
object AuthFacade {
    private const val SESSION = "session"
    private const val FIRST_LOGIN_DONE = "first_login_done"

    private fun prefs() = GlobalContext.get().get<Context>().getSharedPreferences("auth", Context.MODE_PRIVATE)

    fun newSession(session: Session) {
        prefs().edit().putString(SESSION, Gson().toJson(session)).remove(FIRST_LOGIN_DONE).apply()
    }

    fun getSession(): Session? = prefs().getString(SESSION, null)?.let { Gson().fromJson(it, Session::class.java) }

    fun isLoggedIn(): Boolean = getSession() != null

    /** Once per session: registers this device's push token for the signed-in guest. */
    fun attemptFirstLoginAction(context: Context) {
        if (!isLoggedIn() || prefs().getBoolean(FIRST_LOGIN_DONE, false)) return
        prefs().edit().putBoolean(FIRST_LOGIN_DONE, true).apply()
        updatePushBackends()
    }

    /** Drops the session and the local guest, so the next start creates a new anonymous guest. */
    fun logOut(listener: NetworkCallbackListener) {
        prefs().edit().clear().apply()
        QuanolioRealm.getRealm().executeTransaction { it.delete(Guest::class.java) }
        listener.requestComplete()
    }
}
