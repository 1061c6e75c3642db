// Stand-in for the Kontakt.io SDK's iBeacon region (SDK not served).
package com.kontakt.sdk.android.common.profile;

public interface IBeaconRegion {
}
