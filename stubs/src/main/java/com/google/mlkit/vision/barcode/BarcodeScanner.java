// Stand-in for ML Kit's BarcodeScanner (native decoders missing): reads the QR code a stand-in camera frame shows.
package com.google.mlkit.vision.barcode;

import androidx.camera.core.CameraFrame;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public final class BarcodeScanner implements Closeable {
    private final BarcodeScannerOptions options;
    private boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) return Task.forException(new IllegalStateException("This detector is already closed!"));
        List<Barcode> found = new ArrayList<>();
        // Unlike ML Kit, pixels are never read: only a CameraFrame's content is returned, if QR is
        // accepted.
        if (image.getMediaImage() instanceof CameraFrame && options.accepts(Barcode.FORMAT_QR_CODE)) {
            String content = ((CameraFrame) image.getMediaImage()).getContent();
            if (content != null) found.add(new Barcode(content));
        }
        return Task.forResult(found);
    }

    @Override
    public void close() {
        closed = true;
    }
}
