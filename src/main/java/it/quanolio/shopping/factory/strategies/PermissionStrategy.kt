/*
 * Requests runtime permissions for an activity: both public methods hand the homeTab or location
 * list to one helper, which asks only for permissions not yet granted.
 */
package it.quanolio.shopping.factory.strategies

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

interface PermissionStrategy {
    var homeTab: Array<String>
    var location: Array<String>
    var requiredLocation: Array<String>

    fun requestHomeTabPermissions(activity: Activity) = requestPermissions(activity, homeTab)

    fun requestLocationPermissions(activity: Activity) = requestPermissions(activity, location)

    private fun requestPermissions(activity: Activity, permissions: Array<String>) {
        val neededPermissions: Array<String> = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        // When every permission is already granted, no request is made, so no result callback
        // follows. Both lists share request code 1.
        if (neededPermissions.isNotEmpty())
            ActivityCompat.requestPermissions(
                activity,
                neededPermissions,
                1
            )
    }
}
