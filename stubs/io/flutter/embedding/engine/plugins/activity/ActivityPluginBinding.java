/*
 * Stand-in for the Flutter engine's ActivityPluginBinding (host program, not available).
 * The activity hands its permission results on to the listeners added here.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import io.flutter.plugin.common.PluginRegistry;
import java.util.ArrayList;
import java.util.List;

/**
 * Only permission-result listeners exist here; the real binding also takes activity-result,
 * new-intent and user-leave-hint listeners.
 */
public class ActivityPluginBinding {
  private final Activity activity;
  private final List<PluginRegistry.RequestPermissionsResultListener> listeners = new ArrayList<>();

  public ActivityPluginBinding(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    listeners.add(listener);
  }

  public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
    listeners.remove(listener);
  }

  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    boolean handled = false;
    for (PluginRegistry.RequestPermissionsResultListener listener : new ArrayList<>(listeners)) {
      handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    return handled;
  }
}
