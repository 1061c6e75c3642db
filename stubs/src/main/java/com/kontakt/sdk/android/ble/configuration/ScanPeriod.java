// Stand-in for the Kontakt.io SDK's scan period (SDK not served).
package com.kontakt.sdk.android.ble.configuration;

public final class ScanPeriod {
    public static final ScanPeriod RANGING = new ScanPeriod();
}
