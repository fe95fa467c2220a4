// Stand-in for MediaPipe's Packet: a value with a timestamp.
package com.google.mediapipe.framework;

public class Packet {
  public final Object value;
  public long timestamp = Long.MIN_VALUE;

  public Packet(Object value) {
    this.value = value;
  }

  /** The timestamp. */
  public long b() {
    return timestamp;
  }
}
