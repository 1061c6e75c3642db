/*
 * Analytics hooks for a see-all list. The list presenter calls them when the screen attaches and
 * detaches and when an item's cell becomes visible or invisible.
 */
package it.quanolio.shopping.ui.rows.helper

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.util.events.AnalyticsEvent

interface ViperEpoxyListInteractor<T> : ViperRxInteractor {
    fun startScreen(screen: AnalyticsEvent.ScreenEnum)
    fun stopScreen(screen: AnalyticsEvent.ScreenEnum, rowType: RowType)
    fun startView(item: T)
    fun stopView(item: T, screen: AnalyticsEvent.ScreenEnum)
}
