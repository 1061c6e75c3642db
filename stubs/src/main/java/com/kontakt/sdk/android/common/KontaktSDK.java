// Stand-in for the Kontakt.io SDK entry point (SDK not served; beacons come from FakeBeaconScanner.feed, no API key is checked).
package com.kontakt.sdk.android.common;

import android.content.Context;

public final class KontaktSDK {
    public static void initialize(Context context) {
    }
}
