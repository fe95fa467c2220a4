package app.packets;

import com.google.mediapipe.framework.Packet;

/**
 * Turns a value sent from Dart into a MediaPipe packet of one type.
 */
@FunctionalInterface
public interface PacketConverter {
    Packet apply(Object data);
}
