/*
 * Plain JUnit tests, with no Robolectric runner, for three MediaPipeUtils helpers. The first
 * compares camera hardware levels in capability order; the second asks createPacketConverter for a
 * converter per type name and checks the packet value it makes; the third checks that requireInput
 * returns a present value and throws a BridgeException describing a missing one.
 */
package app.mediapipe;

import static host.FlutterHost.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraCharacteristics;

import com.google.mediapipe.framework.AndroidPacketCreator;
import com.google.mediapipe.framework.Graph;

import java.util.Map;

import org.junit.Test;

public class MediaPipeUtilsTest {
  @Test
  public void hardwareLevelsFollowCapabilityOrder() {
    int legacy = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    int limited = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED;
    int full = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL;
    // The constants' numeric values do not follow capability, so FULL must win over LIMITED by a
    // table, not by size.
    assertTrue(MediaPipeUtils.isPreferredLevel(full, limited));
    assertFalse(MediaPipeUtils.isPreferredLevel(limited, full));
    // An equal level counts as preferred.
    assertTrue(MediaPipeUtils.isPreferredLevel(legacy, legacy));
    // Two levels it does not know give false, though 99 is numerically higher.
    assertFalse(MediaPipeUtils.isPreferredLevel(99, 98));
  }

  @Test
  public void packetConvertersByType() {
    AndroidPacketCreator creator = new AndroidPacketCreator(new Graph());
    // Type names match regardless of case: "Bool", "INT32" and "float32" all resolve.
    assertEquals(true, MediaPipeUtils.createPacketConverter(creator, "Bool").apply(true).value);
    assertEquals("text", MediaPipeUtils.createPacketConverter(creator, "string").apply("text").value);
    assertEquals(7, MediaPipeUtils.createPacketConverter(creator, "INT32").apply(7).value);
    // The float32 converter accepts a double and yields the float 0.5f.
    assertEquals(0.5f, MediaPipeUtils.createPacketConverter(creator, "float32").apply(0.5).value);
    int[] ints = {1, 2};
    float[] floats = {1f};
    byte[] bytes = {3};
    assertArrayEquals(ints, (int[]) MediaPipeUtils.createPacketConverter(creator, "int32array").apply(ints).value);
    assertArrayEquals(floats, (float[]) MediaPipeUtils.createPacketConverter(creator, "float32array").apply(floats).value, 0f);
    assertArrayEquals(bytes, (byte[]) MediaPipeUtils.createPacketConverter(creator, "bytearray").apply(bytes).value);
    // An unsupported type gives null rather than an exception.
    assertNull(MediaPipeUtils.createPacketConverter(creator, "float64"));
  }

  @Test
  public void requireInput() throws Exception {
    // A key mapped to null counts as missing, like an absent one.
    Map<String, Object> inputs = map("path", "/video.mp4", "size", null);
    assertEquals("/video.mp4", MediaPipeUtils.requireInput(inputs, "path"));
    BridgeException missing = assertThrows(BridgeException.class, () -> MediaPipeUtils.requireInput(inputs, "size"));
    assertEquals("MALFORMED_API", missing.code);
    // The details name the missing key and carry the whole input map.
    assertEquals(map("missing_argument", "size", "provided_arguments", inputs), missing.details);
  }
}
