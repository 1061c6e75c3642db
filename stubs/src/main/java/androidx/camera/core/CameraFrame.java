// Stand-in camera frame (no camera here): an image that shows the code content a run fed in.
package androidx.camera.core;

import android.media.Image;

public final class CameraFrame extends Image implements ImageProxy, ImageInfo {
    private final String content;
    private final long timestamp = System.nanoTime();

    public CameraFrame(String content) {
        this.content = content;
    }

    /** What the camera sees: the text of the code in front of it. */
    public String getContent() {
        return content;
    }

    @Override public Image getImage() { return this; }
    @Override public ImageInfo getImageInfo() { return this; }
    @Override public int getRotationDegrees() { return 0; }
    @Override public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
    @Override public int getWidth() { return 640; }
    @Override public int getHeight() { return 480; }
    @Override public long getTimestamp() { return timestamp; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }
    @Override public Plane[] getPlanes() { return new Plane[0]; }
    @Override public void close() { }
}
