package it.quanolio.shopping.ui.home

import com.hannesdorfmann.mosby.mvp.MvpView
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

/**
 * Fragment that reports its screen to the analytics events
 * when it is started and stopped
 */
abstract class ViperTrackingFragment<ViewType>() : ViperAiPassiveFragment<ViewType>()
        where ViewType : MvpView {

    /**
     * The result is read separately in onStart and onStop, so both reports name the same screen
     * only if it stays the same.
     */
    abstract fun getScreen(): AnalyticsEvent.ScreenEnum?

    override fun onStart() {
        super.onStart()
        Events.startView(getScreen())
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(getScreen())
    }
}
