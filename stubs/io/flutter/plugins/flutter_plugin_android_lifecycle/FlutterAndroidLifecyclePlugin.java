/*
 * Stand-in for the Flutter plugin FlutterAndroidLifecyclePlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package io.flutter.plugins.flutter_plugin_android_lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterAndroidLifecyclePlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
