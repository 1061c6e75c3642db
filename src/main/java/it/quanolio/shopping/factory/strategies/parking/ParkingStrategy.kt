/*
 * Parking variant contract: login requirement, button visibility, and how parking opens from an
 * Activity.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity

interface ParkingStrategy {
    fun isLoginProtected(): Boolean
    fun shouldDisplayParkingButton(): Boolean
    fun goToParking(activity: Activity)
}
