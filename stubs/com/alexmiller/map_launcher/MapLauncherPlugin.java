/*
 * Stand-in for the Flutter plugin MapLauncherPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package com.alexmiller.map_launcher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class MapLauncherPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
