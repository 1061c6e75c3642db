// Stand-in for the Kontakt.io SDK's connection callback (SDK not served).
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {
    void onServiceReady();
}
