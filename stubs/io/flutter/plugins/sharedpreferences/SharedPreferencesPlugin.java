/*
 * Stand-in for the Flutter plugin SharedPreferencesPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
