// Stand-in for MediaPipe's AndroidPacketCreator: each packet holds the given value.
package com.google.mediapipe.framework;

public class AndroidPacketCreator {
  public final Graph graph;

  public AndroidPacketCreator(Graph graph) {
    this.graph = graph;
  }

  public Packet a(boolean value) {
    return new Packet(value);
  }

  public Packet b(byte[] value) {
    return new Packet(value);
  }

  public Packet c(float value) {
    return new Packet(value);
  }

  public Packet d(float[] value) {
    return new Packet(value);
  }

  public Packet g(int value) {
    return new Packet(value);
  }

  public Packet h(int[] value) {
    return new Packet(value);
  }

  public Packet i(String value) {
    return new Packet(value);
  }

  /** A GPU buffer packet: the texture name with its size. */
  public Packet createGpuBuffer(int textureName, int width, int height) {
    return new Packet(new int[] {textureName, width, height});
  }
}
