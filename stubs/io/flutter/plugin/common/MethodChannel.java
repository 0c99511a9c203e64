/*
 * Stand-in for the Flutter engine's MethodChannel (host program, not available).
 */
package io.flutter.plugin.common;

public class MethodChannel {
  public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /**
   * Stores the handler by name for direct lookup; unlike Flutter, no codec or Dart side.
   */
  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMethodHandler(name, handler);
  }
}
