// Stand-in, as the maker's SDK is not available, for its certificate pinning. The maker's pin set is not known, so no pin is added here.
package it.quanolio.androidsdk.api;

import okhttp3.OkHttpClient;

public final class Certificates {
    private Certificates() {
    }

    public static void pinCertificates(String host, OkHttpClient.Builder builder) {
    }
}
