// Stand-in scanner for the Kontakt.io SDK (no Bluetooth here): a run feeds the iBeacons in range through feed().
package com.kontakt.sdk.android.ble.manager;

import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.rssi.RssiCalculator;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Beacons are reported only when feed() runs or a manager starts scanning, never from a radio
 * scan, and every event carries one shared empty region instead of the region a real scan matched.
 */
public final class FakeBeaconScanner implements ProximityManager, ProximityManager.ScanConfigurator {
    private static final IBeaconRegion EVERYWHERE = new IBeaconRegion() {
    };
    private static final Map<String, IBeaconDevice> inRange = new LinkedHashMap<>();
    private static final List<FakeBeaconScanner> scanners = new ArrayList<>();

    private final Map<String, IBeaconDevice> seen = new LinkedHashMap<>();
    private IBeaconListener listener;
    private boolean connected;
    private boolean scanning;

    /** Replaces the iBeacons in range; scanning managers report them (on the main thread). */
    public static void feed(IBeaconDevice... devices) {
        onMain(() -> {
            inRange.clear();
            for (IBeaconDevice d : devices) inRange.put(key(d), d);
            for (FakeBeaconScanner s : new ArrayList<>(scanners)) s.report();
        });
    }

    public static IBeaconDevice iBeacon(UUID proximityUUID, int major, int minor) {
        return new IBeaconDevice() {
            public UUID getProximityUUID() { return proximityUUID; }
            public int getMajor() { return major; }
            public int getMinor() { return minor; }
        };
    }

    private static String key(IBeaconDevice d) {
        return d.getProximityUUID() + ":" + d.getMajor() + ":" + d.getMinor();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private void report() {
        if (!scanning || listener == null) return;
        for (Map.Entry<String, IBeaconDevice> e : new ArrayList<>(seen.entrySet())) {
            if (!inRange.containsKey(e.getKey())) {
                seen.remove(e.getKey());
                listener.onIBeaconLost(e.getValue(), EVERYWHERE);
            }
        }
        for (Map.Entry<String, IBeaconDevice> e : inRange.entrySet()) {
            if (seen.put(e.getKey(), e.getValue()) == null) listener.onIBeaconDiscovered(e.getValue(), EVERYWHERE);
        }
        listener.onIBeaconsUpdated(new ArrayList<>(inRange.values()), EVERYWHERE);
    }

    @Override public ScanConfigurator configuration() { return this; }

    @Override public void setIBeaconListener(IBeaconListener listener) { this.listener = listener; }

    @Override
    public void connect(OnServiceReadyListener listener) {
        connected = true;
        listener.onServiceReady();
    }

    @Override
    public void startScanning() {
        if (!connected || scanning) return;
        scanning = true;
        scanners.add(this);
        report();
    }

    @Override
    public void disconnect() {
        connected = false;
        scanning = false;
        scanners.remove(this);
        seen.clear();
    }

    @Override public boolean isConnected() { return connected; }

    @Override public boolean isScanning() { return scanning; }

    /**
     * Scan settings are ignored here, since each setter only returns this, whereas the Kontakt.io
     * SDK applies them to its scans.
     */
    @Override public ScanConfigurator scanMode(ScanMode mode) { return this; }

    @Override public ScanConfigurator scanPeriod(ScanPeriod period) { return this; }

    @Override public ScanConfigurator activityCheckConfiguration(ActivityCheckConfiguration c) { return this; }

    @Override public ScanConfigurator forceScanConfiguration(ForceScanConfiguration c) { return this; }

    @Override public ScanConfigurator rssiCalculator(RssiCalculator calculator) { return this; }

    @Override public ScanConfigurator monitoringEnabled(boolean enabled) { return this; }

    @Override public ScanConfigurator monitoringSyncInterval(int seconds) { return this; }
}
