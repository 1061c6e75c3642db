/*
 * Tells whether location tracking may start, judged by granted permissions.
 */
package it.quanolio.shopping.ui.home.check_in

interface IPermissionManager {
    fun canStartLocationTracking(): Boolean
}
