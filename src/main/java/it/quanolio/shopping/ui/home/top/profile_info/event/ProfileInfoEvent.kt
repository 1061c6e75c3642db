/*
 * These are the UI events of the profile-info panel: a request to load the user's name, check-in
 * and points-info taps, and view creation with its display mode.
 */
package it.quanolio.shopping.ui.home.top.profile_info.event

import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode

sealed class ProfileInfoEvent : UiEvent {
    object LoadUserName : ProfileInfoEvent()
    object CheckInClicked : ProfileInfoEvent()
    object PointsInfoClicked : ProfileInfoEvent()
    data class OnViewCreated(val displayMode: ProfileInfoDisplayMode) : ProfileInfoEvent()
}
