// Stand-in for ML Kit's BarcodeScanning (ML Kit's native decoders are missing here).
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
