/*
 * Wraps one float output packet as a map sent on the event channel. It has keys "name",
 * "timestamp" (from packet.b()) and "float32_value" (from PacketGetter.a(packet)), and its fields
 * also keep the handler, name and packet.
 */
package app.mediapipe;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketGetter;

import java.util.HashMap;

public class FloatPacketEvent extends HashMap {

  public final String name;
  public final Packet packet;
  public final MediapipeHandler handler;

  public FloatPacketEvent(MediapipeHandler handler, String name, Packet packet) {
    super();
    this.handler = handler;
    this.name = name;
    this.packet = packet;

    put("name", name);
    put("timestamp", packet.b());
    put("float32_value", PacketGetter.a(packet));
  }
}
