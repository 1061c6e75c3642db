// Stand-in for CameraX's UseCase (CameraX needs a camera this host lacks).
package androidx.camera.core;

public abstract class UseCase {
}
