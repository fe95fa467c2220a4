// Stand-in for MediaPipe's PacketGetter: reads a packet's value.
package com.google.mediapipe.framework;

public class PacketGetter {
  /** The float32 value. */
  public static float a(Packet packet) {
    return (Float) packet.value;
  }

  /** The serialized proto bytes. */
  public static byte[] b(Packet packet) {
    return (byte[]) packet.value;
  }
}
