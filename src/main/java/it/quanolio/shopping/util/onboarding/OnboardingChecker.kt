package it.quanolio.shopping.util.onboarding

import android.content.Context
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.SharedPrefs
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Which guides are due: the app intro on first use, the home tour after the intro, the reservation guide until done. */
object OnboardingChecker : KoinComponent {
    private const val APP_INTRO_STARTED = "app_intro_started"
    private const val RESERVATION_GUIDE_DONE = "reservation_guide_done"

    private val prefs get() = QuanolioApplication.appContext.getSharedPreferences("onboarding", Context.MODE_PRIVATE)

    fun shouldStartAppIntro(): Boolean {
        if (prefs.getBoolean(APP_INTRO_STARTED, false)) return false
        prefs.edit().putBoolean(APP_INTRO_STARTED, true).apply()
        return true
    }

    fun shouldStartOnboardingTour(): Boolean = SharedPrefs.getBoolean(SharedPrefs.Key.NEW_HOME_TAB_TOUR, false)

    fun shouldShowReservationGuide(): Boolean = !prefs.getBoolean(RESERVATION_GUIDE_DONE, false)

    fun markReservationGuideAsDone() = prefs.edit().putBoolean(RESERVATION_GUIDE_DONE, true).apply()

    /** While the guest follows no shop. */
    fun shouldShowFollowShopsGuide(): Boolean = get<IGuestRepository>().getLocalGuest()?.subscriptions.isNullOrEmpty()
}
