/*
 * Open or closed state of the action card, shared through the card bus.
 */
package it.quanolio.shopping.ui.home.check_in.actions

sealed class ActionCardState {
    object ActionCardOpened : ActionCardState()
    object ActionCardClosed : ActionCardState()
}
