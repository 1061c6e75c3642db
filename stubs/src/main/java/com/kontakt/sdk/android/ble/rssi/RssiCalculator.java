// Stand-in for the Kontakt.io SDK's RSSI smoothing type (SDK not served; fed beacons carry no RSSI).
package com.kontakt.sdk.android.ble.rssi;

public interface RssiCalculator {
}
