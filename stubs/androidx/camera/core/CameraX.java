/*
 * Stand-in for CameraX's entry point (an old alpha of the camera library, no longer served; the
 * camera is a device). Binding use cases opens no hardware: it keeps them with their lifecycle
 * owner. A frame reaches the bound analyses when a caller hands one to deliverFrame, as long as
 * their owner is started, as the camera's frames would. u = unbindAll.
 */
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CameraX {
  private static final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

  public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
    for (UseCase useCase : useCases) bound.put(useCase, owner);
  }

  public static void u() {
    bound.clear();
  }

  public static void deliverFrame(ImageProxy image) {
    for (Map.Entry<UseCase, LifecycleOwner> entry : bound.entrySet()) {
      if (entry.getKey() instanceof ImageAnalysis
          && entry.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
        ((ImageAnalysis) entry.getKey()).deliver(image);
      }
    }
  }
}
