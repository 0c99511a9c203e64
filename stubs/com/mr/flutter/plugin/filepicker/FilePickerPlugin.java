/*
 * Stand-in for the Flutter plugin FilePickerPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package com.mr.flutter.plugin.filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FilePickerPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
