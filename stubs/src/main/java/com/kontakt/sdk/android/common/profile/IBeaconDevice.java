// Stand-in for the Kontakt.io SDK's iBeacon device (SDK not served).
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

public interface IBeaconDevice {
    UUID getProximityUUID();

    int getMajor();

    int getMinor();
}
