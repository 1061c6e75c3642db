// Stand-in for the Kontakt.io SDK's manager factory (SDK not served): hands out managers fed by FakeBeaconScanner.
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

public final class ProximityManagerFactory {
    public static ProximityManager create(Context context) {
        return new FakeBeaconScanner();
    }
}
