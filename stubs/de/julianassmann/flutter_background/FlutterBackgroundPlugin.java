/*
 * Stand-in for the Flutter plugin FlutterBackgroundPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package de.julianassmann.flutter_background;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterBackgroundPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
