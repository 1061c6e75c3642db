// Stand-in for the Kontakt.io SDK's force-scan settings (SDK not served; the fake scanner reports what is fed).
package com.kontakt.sdk.android.ble.configuration;

public final class ForceScanConfiguration {
    public ForceScanConfiguration(long activePeriod, long passivePeriod) {
    }
}
