/*
 * Events the demographics activity emits. The position-bearing ones carry the page index at the
 * moment of the click or page change, and SkipClicked also carries the skipped field's key.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import it.quanolio.shopping.ui.common.event.UiEvent

sealed class DemographicsEvent : UiEvent {
    object OnCreateCalled : DemographicsEvent()
    object LastStepNextClicked : DemographicsEvent()
    class NextClicked(val currentPosition: Int) : DemographicsEvent()
    class SkipClicked(val key: String, val currentPosition: Int) : DemographicsEvent()
    object DialogSkipClicked : DemographicsEvent()
    object CloseWithoutSavingClicked : DemographicsEvent()
    object BackNavigationClicked : DemographicsEvent()
    class TabSelected(val position: Int) : DemographicsEvent()
    object LogOutClicked : DemographicsEvent()
}
