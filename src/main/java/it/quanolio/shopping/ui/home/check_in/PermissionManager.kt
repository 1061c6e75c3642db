/*
 * Checks each location permission the app's permission strategy requires against the context; a
 * single denied one gives false.
 */
package it.quanolio.shopping.ui.home.check_in

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import it.quanolio.shopping.factory.AppStrategiesFactory

class PermissionManager(private val context: Context) : IPermissionManager {
    override fun canStartLocationTracking() =
        AppStrategiesFactory.getInstance().permissionStrategy.requiredLocation.all {
            // An empty requirement list makes all() return true.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
