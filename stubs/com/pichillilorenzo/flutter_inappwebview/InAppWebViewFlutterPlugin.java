/*
 * Stand-in for the Flutter plugin InAppWebViewFlutterPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package com.pichillilorenzo.flutter_inappwebview;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class InAppWebViewFlutterPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
