/*
 * Stand-in for the Flutter engine's EventChannel (host program, not available).
 */
package io.flutter.plugin.common;

public class EventChannel {
  public interface EventSink {
    void success(Object event);

    void error(String code, String message, Object details);

    void endOfStream();
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /**
   * Stores the handler by name; unlike Flutter, nothing is encoded or sent to Dart.
   */
  public void setStreamHandler(StreamHandler handler) {
    messenger.setStreamHandler(name, handler);
  }
}
