/*
 * Follow-shops card events: a follow toggled, or a retry after an error.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

sealed class FollowShopsEvent {
    object FollowShopClicked : FollowShopsEvent()
    object TryAgainClicked : FollowShopsEvent()
}
