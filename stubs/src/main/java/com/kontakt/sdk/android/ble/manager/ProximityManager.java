// Stand-in for the Kontakt.io SDK's proximity manager (SDK not served; FakeBeaconScanner implements it).
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.rssi.RssiCalculator;

public interface ProximityManager {
    ScanConfigurator configuration();

    void setIBeaconListener(IBeaconListener listener);

    void connect(OnServiceReadyListener listener);

    void startScanning();

    void disconnect();

    boolean isConnected();

    boolean isScanning();

    interface ScanConfigurator {
        ScanConfigurator scanMode(ScanMode mode);

        ScanConfigurator scanPeriod(ScanPeriod period);

        ScanConfigurator activityCheckConfiguration(ActivityCheckConfiguration configuration);

        ScanConfigurator forceScanConfiguration(ForceScanConfiguration configuration);

        ScanConfigurator rssiCalculator(RssiCalculator calculator);

        ScanConfigurator monitoringEnabled(boolean enabled);

        ScanConfigurator monitoringSyncInterval(int seconds);
    }
}
