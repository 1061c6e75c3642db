/*
 * Supplies EventFactory with the list of granted permissions by checking three runtime permissions
 * against the context.
 */
package it.quanolio.shopping.util.events

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import it.quanolio.shopping.util.events.model.EventFactory

/** Reports which of the location and Bluetooth permissions are granted, e.g. "location,bluetooth_scan". */
class AppPermissionChecker(private val context: Context) : EventFactory.PermissionInfo {
    /**
     * mapOf keeps insertion order, which fixes the order of names in the result.
     */
    private val checked = mapOf(
        "location" to Manifest.permission.ACCESS_FINE_LOCATION,
        "bluetooth_scan" to Manifest.permission.BLUETOOTH_SCAN,
        "bluetooth_connect" to Manifest.permission.BLUETOOTH_CONNECT
    )

    /**
     * With none granted the result is an empty string, not null; each check runs anew on every
     * call.
     */
    override fun grantedPermissions(): String = checked.filterValues {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }.keys.joinToString(",")
}
