/*
 * Bound service that wraps a Kontakt SDK ProximityManager. onBind creates and configures the
 * manager, then connects and scans if Bluetooth is on and fine location is granted. iBeacon
 * discovered, updated and lost callbacks are converted to BeaconModel and passed to every listener
 * registered through the binder. A receiver registered in onCreate follows the Bluetooth adapter
 * state: turning off disconnects the manager, and turning on restarts scanning or reconnects.
 * onDestroy unregisters the receiver and disconnects a connected manager.
 */
package it.quanolio.shopping.monitoring

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder

import androidx.core.content.ContextCompat

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration
import com.kontakt.sdk.android.ble.configuration.ScanMode
import com.kontakt.sdk.android.ble.configuration.ScanPeriod
import com.kontakt.sdk.android.ble.manager.ProximityManager
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener
import com.kontakt.sdk.android.ble.rssi.RssiCalculators
import com.kontakt.sdk.android.common.profile.IBeaconDevice
import com.kontakt.sdk.android.common.profile.IBeaconRegion

import it.quanolio.shopping.monitoring.beacon.BeaconModel
import it.quanolio.shopping.monitoring.beacon.BeaconMonitorListener

import java.util.concurrent.TimeUnit

class BluetoothMonitoringService : Service() {

    /**
     * Null until onBind, so Bluetooth state changes received before the first bind do nothing.
     */
    private var proximityManager: ProximityManager? = null

    /**
     * A copy-on-write list lets the binder add or remove listeners while a notify loop iterates
     * over its own snapshot.
     */
    private val beaconListeners = java.util.concurrent.CopyOnWriteArrayList<BeaconMonitorListener>()
    private val binder = RegionMonitorServiceBinder()

    /**
     * Attempts to connect to Kontakt.io proximity services if is not already connected
     * and starts scanning when connected to Location update service
     */
    private fun connectAndStartScannerIfPossible() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // getDefaultAdapter returns null when the device has no Bluetooth adapter, and that case
        // counts as disabled.
        val isBluetoothEnabled = bluetoothAdapter?.isEnabled == true
        // Only the runtime grant of ACCESS_FINE_LOCATION is checked here.
        val isLocationEnabledAndPermittedFor =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        if (isBluetoothEnabled && isLocationEnabledAndPermittedFor) {
            // Scanning starts only in the connect callback, after the manager has connected; when
            // either check fails nothing happens until a later STATE_ON broadcast.
            proximityManager?.connect {
                proximityManager?.startScanning()
            }
        }
    }

    private fun createProximityManager(): ProximityManager =
        ProximityManagerFactory.create(this).apply {
            // The durations are given in seconds and converted to milliseconds;
            // monitoringSyncInterval gets the raw value 60.
            configuration()
                .scanMode(ScanMode.LOW_LATENCY)
                .scanPeriod(ScanPeriod.RANGING)
                .activityCheckConfiguration(
                    ActivityCheckConfiguration.create(
                        TimeUnit.SECONDS.toMillis(30),
                        TimeUnit.SECONDS.toMillis(4)
                    )
                )
                .forceScanConfiguration(
                    ForceScanConfiguration(
                        TimeUnit.SECONDS.toMillis(8),
                        TimeUnit.SECONDS.toMillis(2)
                    )
                )
                .rssiCalculator(RssiCalculators.newLimitedMeanRssiCalculator(3))
                .monitoringEnabled(true)
                .monitoringSyncInterval(60)


            // The region argument of each callback is ignored; only UUID, major and minor reach
            // listeners.
            setIBeaconListener(object : IBeaconListener {
                override fun onIBeaconDiscovered(iBeacon: IBeaconDevice, region: IBeaconRegion) {
                    notifyBeaconDiscovered(iBeacon.toBeaconModel())
                }

                override fun onIBeaconsUpdated(
                    iBeacons: List<IBeaconDevice>,
                    region: IBeaconRegion
                ) {
                    notifyBeaconsUpdated(iBeacons.map { it.toBeaconModel() })
                }

                override fun onIBeaconLost(iBeacon: IBeaconDevice, region: IBeaconRegion) {
                    notifyBeaconLost(iBeacon.toBeaconModel())
                }
            })
        }

    private fun notifyBeaconDiscovered(model: BeaconModel) {
        for (listener in beaconListeners) {
            // Each listener has its own try/catch, so one throwing listener does not stop the
            // others or send the exception back into the SDK callback.
            try {
                listener.onBeaconDiscovered(model)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun notifyBeaconLost(model: BeaconModel) {
        for (listener in beaconListeners) {
            try {
                listener.onBeaconLost(model)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun notifyBeaconsUpdated(models: List<BeaconModel>?) {
        for (listener in beaconListeners) {
            // Null or empty lists are never forwarded, and this loop has no try/catch, so a
            // throwing listener ends the loop for the listeners after it.
            if (models?.isNotEmpty() == true)
                listener.onBeaconsUpdated(models)
        }
    }

    private fun IBeaconDevice.toBeaconModel(): BeaconModel =
        BeaconModel(
            proximityUUID,
            major,
            minor
        )

    override fun onBind(intent: Intent): IBinder? {
        proximityManager = createProximityManager()
        connectAndStartScannerIfPossible()
        return binder
    }

    /**
     * Being an inner class, the binder edits this service instance's listener list.
     */
    inner class RegionMonitorServiceBinder : Binder() {
        fun registerBeaconListener(beaconMonitorListener: BeaconMonitorListener) {
            beaconListeners.add(beaconMonitorListener)
        }

        fun removeBeaconListener(beaconMonitorListener: BeaconMonitorListener) {
            beaconListeners.remove(beaconMonitorListener)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(
            bluetoothReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bluetoothReceiver)
        // Disconnects only when connected; a null manager (never bound) is skipped.
        proximityManager?.let { manager ->
            if (manager.isConnected) {
                manager.disconnect()
            }
        }
    }

    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String = intent.action ?: return

            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A missing extra defaults to ERROR, which matches neither branch below.
                val state: Int = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )
                when (state) {
                    // Other states, such as STATE_OFF and STATE_TURNING_ON, are ignored.
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        proximityManager?.disconnect()
                    }
                    BluetoothAdapter.STATE_ON -> {
                        proximityManager?.let { manager ->
                            if (manager.isConnected && !manager.isScanning) {
                                manager.startScanning()
                            } else {
                                connectAndStartScannerIfPossible()
                            }
                        }
                    }
                }
            }
        }
    }
}
