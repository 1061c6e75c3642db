/*
 * Taps and permission-state changes the actions modal dialog sends to its presenter.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

sealed class ActionsModalEvents {
    object PointsInfoClick : ActionsModalEvents()
    object StatusScanQRClick : ActionsModalEvents()
    object PermissionsUpdated : ActionsModalEvents()
}
