/*
 * User and logout events that the splash view sends to its presenter.
 */
package it.quanolio.shopping.ui.splash

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class SplashEvent : UiEvent {
    object LogoutHandled : SplashEvent()
    object MallSelected : SplashEvent()
    object RetryButtonClicked : SplashEvent()
}
