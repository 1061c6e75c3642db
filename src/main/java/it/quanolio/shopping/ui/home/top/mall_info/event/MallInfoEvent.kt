/*
 * UI events of the mall info header: setup and loading requests, plus taps on visit, opening
 * hours, parking and rewards.
 */
package it.quanolio.shopping.ui.home.top.mall_info.event

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class MallInfoEvent : UiEvent {
    object SetUpParkingEvent : MallInfoEvent()
    object LoadOpenHours : MallInfoEvent()
    object VisitUsClickedEvent : MallInfoEvent()
    object OpeningHoursClickedEvent : MallInfoEvent()
    object ParkingClickedEvent : MallInfoEvent()
    object GoToRewardsClicked : MallInfoEvent()
}
