/*
 * User events of the complete-profile card: typed text, save, retry and going back to the action
 * list.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

sealed class CompleteProfileEvent {
    data class ValueChange(val newValue: String) : CompleteProfileEvent()
    object SaveClicked : CompleteProfileEvent()
    object TryAgainClicked : CompleteProfileEvent()
    object BackToActionsClicked : CompleteProfileEvent()
}
