/*
 * Stand-in for the Flutter plugin UrlLauncherPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package io.flutter.plugins.urllauncher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class UrlLauncherPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
