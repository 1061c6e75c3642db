// Stand-in for the Kontakt.io SDK's activity check settings (SDK not served; the fake scanner reports what is fed).
package com.kontakt.sdk.android.ble.configuration;

public final class ActivityCheckConfiguration {
    public static ActivityCheckConfiguration create(long inactivityTimeout, long checkPeriod) {
        return new ActivityCheckConfiguration();
    }
}
