// Stand-in for MediaPipe's native graph engine (com.google.mediapipe.framework.Graph). No
// calculators run: a packet added to an input stream of a running graph is handed to the callbacks
// registered for a stream of the same name, so a stream that is both input and output passes its
// packets through. Member names are those the plug-in calls.
package com.google.mediapipe.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {
  public byte[] config;
  public boolean running;
  public long parentGlContext;
  public final Map<String, List<PacketCallback>> callbacks = new HashMap<>();
  public final Map<String, Packet> sidePackets = new HashMap<>();
  public final Map<String, SurfaceOutput> surfaceOutputs = new HashMap<>();

  /** Loads a binary graph config; a null or empty one is rejected. */
  public void i(byte[] graphConfig) {
    if (graphConfig == null || graphConfig.length == 0) {
      throw new MediaPipeException(MediaPipeException.StatusCode.INVALID_ARGUMENT, "Empty graph config");
    }
    config = graphConfig;
  }

  /** Registers a callback for the packets of an output stream. */
  public void b(String streamName, PacketCallback callback) {
    callbacks.computeIfAbsent(streamName, name -> new ArrayList<>()).add(callback);
  }

  /** Sets the input side packets. */
  public void k(Map<String, Packet> packets) {
    sidePackets.putAll(packets);
  }

  /** Starts running the graph. */
  public void n() {
    if (config == null) {
      throw new MediaPipeException(MediaPipeException.StatusCode.FAILED_PRECONDITION, "No graph config loaded");
    }
    running = true;
  }

  /** Adds a packet to an input stream at the given timestamp. */
  public void a(String streamName, Packet packet, long timestamp) {
    if (!running) {
      throw new MediaPipeException(MediaPipeException.StatusCode.FAILED_PRECONDITION, "Graph is not running");
    }
    packet.timestamp = timestamp;
    for (PacketCallback callback : callbacks.getOrDefault(streamName, new ArrayList<>())) {
      callback.process(packet);
    }
  }

  /** Returns the surface output of a stream. */
  public SurfaceOutput d(String streamName) {
    return surfaceOutputs.computeIfAbsent(streamName, name -> new SurfaceOutput());
  }

  public void setParentGlContext(long nativeContext) {
    parentGlContext = nativeContext;
  }

  /** Closes all input streams: no more packets are taken. */
  public void f() {
    running = false;
  }

  /** Waits until the graph is done; with no calculators running it is done at once. */
  public void e() {}

  /** Tears the graph down. */
  public void o() {
    running = false;
    callbacks.clear();
    sidePackets.clear();
    surfaceOutputs.clear();
  }
}
