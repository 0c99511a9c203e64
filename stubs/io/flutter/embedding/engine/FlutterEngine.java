/*
 * Stand-in for the Flutter engine (host program, not available). It runs no Dart code:
 * it holds the plugins that the app registers, hands each its binding with a
 * BinaryMessenger, and attaches the ActivityAware ones to the hosting activity.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
  private final BinaryMessenger messenger = new BinaryMessenger();
  private final Plugins plugins;

  public FlutterEngine(Context context) {
    // The real engine loads and attaches its native engine here; this stub starts none.
    plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger));
  }

  public BinaryMessenger getDartExecutor() {
    return messenger;
  }

  public Plugins getPlugins() {
    return plugins;
  }

  public static class Plugins {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> added = new ArrayList<>();
    private ActivityPluginBinding activityBinding;

    Plugins(FlutterPlugin.FlutterPluginBinding binding) {
      this.binding = binding;
    }

    /**
     * No duplicate check: the real engine skips a plugin whose class is already registered, while
     * this stub attaches a second instance again.
     */
    public void add(FlutterPlugin plugin) {
      added.add(plugin);
      plugin.onAttachedToEngine(binding);
      if (activityBinding != null && plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }

    public <T extends FlutterPlugin> T get(Class<T> type) {
      for (FlutterPlugin plugin : added) {
        if (type.isInstance(plugin)) return type.cast(plugin);
      }
      return null;
    }

    public ActivityPluginBinding attachToActivity(Activity activity) {
      activityBinding = new ActivityPluginBinding(activity);
      for (FlutterPlugin plugin : added) {
        if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
      return activityBinding;
    }

    public void detachFromActivity() {
      for (FlutterPlugin plugin : added) {
        if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
      }
      activityBinding = null;
    }

    public void removeAll() {
      for (FlutterPlugin plugin : added) plugin.onDetachedFromEngine(binding);
      added.clear();
    }
  }
}
