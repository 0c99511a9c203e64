/*
 * Stand-in for the Flutter plugin FlutterOpenimLiveAlertPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package io.openim.live.alert.flutter_openim_live_alert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterOpenimLiveAlertPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
