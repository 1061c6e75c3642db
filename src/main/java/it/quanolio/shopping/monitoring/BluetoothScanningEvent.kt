/*
 * Results published by the check-in manager: a successful check-in with its action and region, or
 * a single Error object for any failure.
 */
package it.quanolio.shopping.monitoring

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Region

sealed class BluetoothScanningEvent {

    data class CheckInSuccess(
        val action: Action,
        val region: Region
    ) : BluetoothScanningEvent()

    object Error: BluetoothScanningEvent()

}
