/*
 * Wraps one proto output packet as a map for the event channel. Its keys are "name", "timestamp"
 * (from packet.b()) and "proto_bytes" (from PacketGetter.b(packet)). sendProtoEvent builds one for
 * each packet on a camera "proto" output stream.
 */
package app.mediapipe;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketGetter;

import java.util.HashMap;

public class ProtoPacketEvent extends HashMap {

  public final String name;

  public final Packet packet;

  public final MediapipeHandler handler;

  public ProtoPacketEvent(final MediapipeHandler handler, final String name, final Packet packet) {
    super();
    this.handler = handler;
    this.name = name;
    this.packet = packet;

    this.put("name", name);
    this.put("timestamp", packet.b());
    this.put("proto_bytes", PacketGetter.b(packet));
  }
}
