// Stand-in for ML Kit's BarcodeScannerOptions (ML Kit's native decoders are missing here).
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

public final class BarcodeScannerOptions {
    private final int[] formats;

    private BarcodeScannerOptions(int[] formats) {
        this.formats = formats;
    }

    /**
     * ML Kit's public options class has no such check; here a format passes if it is listed or if
     * FORMAT_ALL_FORMATS is among those listed.
     */
    public boolean accepts(int format) {
        for (int f : formats) if (f == format || f == Barcode.FORMAT_ALL_FORMATS) return true;
        return false;
    }

    public static final class Builder {
        private int[] formats = {Barcode.FORMAT_ALL_FORMATS};

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = new int[moreFormats.length + 1];
            formats[0] = format;
            System.arraycopy(moreFormats, 0, formats, 1, moreFormats.length);
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
