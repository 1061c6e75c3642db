/*
 * Parking variant that always requires login and always shows the button; opening parking starts
 * RolletParkingActivity from the given Activity.
 */
package it.quanolio.shopping.factory.strategies.parking

import android.app.Activity
import android.content.Intent

import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

class RolletParking : ParkingStrategy {

    override fun isLoginProtected(): Boolean = true
    override fun shouldDisplayParkingButton(): Boolean = true

    override fun goToParking(activity: Activity) {
        activity.startActivity(Intent(activity, RolletParkingActivity::class.java))
    }
}
