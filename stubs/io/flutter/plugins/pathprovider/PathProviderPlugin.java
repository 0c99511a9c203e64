/*
 * Stand-in for the Flutter plugin PathProviderPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package io.flutter.plugins.pathprovider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PathProviderPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
