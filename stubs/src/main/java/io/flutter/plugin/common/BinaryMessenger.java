// Stand-in for the Flutter engine's BinaryMessenger (the host's side of the platform channels).
// No message codec: each channel registers its handler here under the channel's name, and the
// host's part delivers calls to the handler registered for a channel.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
  public final Map<String, Object> handlers = new HashMap<>();

  /** A null handler removes the channel's registration. */
  public void setMessageHandler(String channel, Object handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  public Object getMessageHandler(String channel) {
    return handlers.get(channel);
  }
}
