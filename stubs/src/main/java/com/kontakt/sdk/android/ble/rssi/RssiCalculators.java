// Stand-in for the Kontakt.io SDK's RSSI calculator factory (SDK not served).
package com.kontakt.sdk.android.ble.rssi;

public final class RssiCalculators {
    public static RssiCalculator newLimitedMeanRssiCalculator(int limit) {
        return new RssiCalculator() {
        };
    }
}
