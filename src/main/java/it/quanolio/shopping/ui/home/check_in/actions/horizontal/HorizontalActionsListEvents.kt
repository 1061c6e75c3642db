/*
 * UI events of the horizontal actions list; the presenter turns the first two into a fresh load
 * and forwards ActionClicked to the shared action-card bus.
 */
package it.quanolio.shopping.ui.home.check_in.actions.horizontal

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.util.events.AnalyticsEvent

sealed class HorizontalActionsListEvents {
    object ViewCreated : HorizontalActionsListEvents()
    object TryAgainClicked : HorizontalActionsListEvents()
    /**
     * Carries the analytics screen along with the tapped trigger, so the bus event can report
     * where the click happened.
     */
    data class ActionClicked(val trigger: ActionTrigger, val screen: AnalyticsEvent.ScreenEnum) : HorizontalActionsListEvents()
}
