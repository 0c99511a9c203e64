/*
 * Stand-in for the Flutter engine's BinaryMessenger (host program, not available).
 * Channels register their handlers by name; the Dart side is replaced by direct calls
 * through getMethodHandler / getStreamHandler.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
  private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

  void setMethodHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) methodHandlers.remove(channel); else methodHandlers.put(channel, handler);
  }

  void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
    if (handler == null) streamHandlers.remove(channel); else streamHandlers.put(channel, handler);
  }

  public MethodChannel.MethodCallHandler getMethodHandler(String channel) {
    return methodHandlers.get(channel);
  }

  public EventChannel.StreamHandler getStreamHandler(String channel) {
    return streamHandlers.get(channel);
  }
}
