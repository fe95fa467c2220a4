// Stand-in for MediaPipe's packet callback type.
package com.google.mediapipe.framework;

public interface PacketCallback {
  void process(Packet packet);
}
