// Stand-in for CameraX's ImageInfo (CameraX needs a camera this host lacks).
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
