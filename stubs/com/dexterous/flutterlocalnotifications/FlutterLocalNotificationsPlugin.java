/*
 * Stand-in for the Flutter plugin FlutterLocalNotificationsPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package com.dexterous.flutterlocalnotifications;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterLocalNotificationsPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
