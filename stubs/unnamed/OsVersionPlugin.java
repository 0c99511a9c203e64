/*
 * Stand-in for the Flutter plugin OsVersionPlugin (outside code, not available): it is registered
 * with the engine and does nothing else.
 */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class OsVersionPlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {}

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
