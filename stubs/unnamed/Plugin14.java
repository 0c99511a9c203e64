/*
 * Stand-in for the Flutter plugin Plugin14 (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class Plugin14 implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
