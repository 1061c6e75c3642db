// Stand-in for the Kontakt.io SDK's scan mode (SDK not served).
package com.kontakt.sdk.android.ble.configuration;

public enum ScanMode {
    LOW_LATENCY
}
