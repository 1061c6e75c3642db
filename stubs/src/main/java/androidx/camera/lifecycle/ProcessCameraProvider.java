// Stand-in for CameraX's ProcessCameraProvider (no camera here): a run shows codes to the camera through feedFrame().
package androidx.camera.lifecycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.CameraFrame;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    /**
     * Here the future is already done and addListener runs the listener at once on the given
     * executor, unlike CameraX, whose future completes only after camera setup.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
            public boolean cancel(boolean mayInterruptIfRunning) { return false; }
            public boolean isCancelled() { return false; }
            public boolean isDone() { return true; }
            public ProcessCameraProvider get() { return INSTANCE; }
            public ProcessCameraProvider get(long timeout, TimeUnit unit) { return INSTANCE; }
        };
    }

    /** Puts a code with this content in front of the camera: every started analysis gets one frame of it. */
    public static void feedFrame(String content) {
        Runnable r = () -> {
            for (Map.Entry<UseCase, LifecycleOwner> e : new ArrayList<>(INSTANCE.bound.entrySet())) {
                boolean started = e.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                if (started && e.getKey() instanceof ImageAnalysis) ((ImageAnalysis) e.getKey()).analyze(new CameraFrame(content));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * The selector is ignored in this stub, while CameraX uses it to choose the camera to bind.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase u : useCases) bound.put(u, owner);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) unbind(useCases);
        });
    }

    private void unbind(UseCase... useCases) {
        for (UseCase u : useCases) bound.remove(u);
    }

    public void unbindAll() {
        bound.clear();
    }
}
