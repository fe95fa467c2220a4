// Stand-in for the Flutter engine's EventChannel: registers its stream handler with the
// BinaryMessenger under the channel's name; the host calls onListen with its own EventSink.
package io.flutter.plugin.common;

public class EventChannel {
  public final BinaryMessenger messenger;
  public final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(StreamHandler handler) {
    messenger.setMessageHandler(name, handler);
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }
}
