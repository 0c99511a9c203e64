/*
 * Stand-in for the Flutter plugin GetuiflutPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package com.getui.getuiflut;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class GetuiflutPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
