/*
 * UI events of the home tab and its onboarding tour; each one is a singleton object, so
 * HomePresenter can match it by equality.
 */
package it.quanolio.shopping.ui.home.holder

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class HomeUiEvents : UiEvent {
    object OnViewCreated : HomeUiEvents()
    object OnResume : HomeUiEvents()
    object OnFirstStep : HomeUiEvents()
    object OnSecondStep : HomeUiEvents()
    object OnSkipClicked : HomeUiEvents()
    object OnDismiss : HomeUiEvents()
}
