/*
 * Robolectric tests of the plug-in's method and event channels, driven through FlutterHost, which
 * attaches a fresh plug-in before each test. cameraArgs builds startCameraProcessing arguments
 * with graph config bytes, an int32 side packet, a texture output and a proto output; startCamera
 * adds one camera input, and send pushes a single packet. The tests cover device and camera
 * queries, the GL ES version check, starting, feeding and cancelling camera and video graphs with
 * their error codes, event delivery and cancellation, unknown methods, and detaching from the
 * activity and the engine.
 */
package app.mediapipe;

import static host.FlutterHost.METHODS;
import static host.FlutterHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import host.FlutterHost;
import host.FlutterHost.Reply;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediapipeHandlerTest {
  FlutterHost host;

  @Before
  public void attach() {
    // The device has to be set up before the host attaches the plug-in.
    FlutterHost.setUpDevice();
    host = new FlutterHost();
    host.attach();
  }

  HashMap<String, Object> cameraArgs(HashMap<String, Object> inputs) {
    // Inputs and outputs are keyed by type, then by stream name, then by that stream's options.
    return map("graph_config_bytes", new byte[] {1}, "input_side_packets", map("int32", map("threshold", 3)),
        "inputs", inputs,
        "outputs", map("texture", map("output_video", map("size", new int[] {480, 640})), "proto", map("landmarks", map())));
  }

  Reply startCamera() {
    return host.call(METHODS, "startCameraProcessing", cameraArgs(map("camera", map("input_video", map("size", new int[] {640, 480})))));
  }

  Reply send(String type, String stream, Object value) {
    return host.call(METHODS, "addPacketsToInputStreams", map("inputs", map(type, map(stream, value))));
  }

  @Test
  public void getDeviceInfo() {
    Map info = (Map) host.call(METHODS, "getDeviceInfo", null).value;
    // The set-up device reports GL ES 3.2 and no OpenCL.
    assertEquals("3.2", info.get("open_gl_es_version"));
    assertEquals(false, info.get("has_opencl"));
  }

  @Test
  public void checkInferenceSupportNeedsGlEs31() {
    assertEquals(true, host.call(METHODS, "checkInferenceSupport", null).value);

    // 0x30000 encodes GL ES 3.0, major version in the high 16 bits, below the required 3.1; a
    // fresh host is attached after the change.
    FlutterHost.setGlEsVersion(0x30000);
    FlutterHost old = new FlutterHost();
    old.attach();
    Reply reply = old.call(METHODS, "checkInferenceSupport", null);
    assertEquals("MIN_OPENGL_ES_VERSION_NOT_SUPPORTED", reply.code);
    // The details carry the raw encoded version.
    assertEquals(0x30000, ((Map) reply.details).get("deviceVersionInt"));
  }

  @Test
  public void getCameraInfo() {
    Map info = (Map) host.call(METHODS, "getCameraInfo", map("camera_name", "0")).value;
    assertEquals(map("hardwareLevel", 1, "highSpeedSupported", false, "stabilizationSupportLevel", 1, "hasTorch", true),
        info.get("properties"));
    Map configs = (Map) info.get("supportedConfigs");
    // Two frame-rate groups, and the 60 fps group's first recording profile runs at 60.
    assertEquals(2, configs.size());
    assertEquals(60, ((Map) ((List) ((Map) configs.get(60)).get("recordingProfiles")).get(0)).get("video_framerate"));

    // A camera name the device does not have fails to initialize.
    assertEquals("CAMERA_INIT_FAILED", host.call(METHODS, "getCameraInfo", map("camera_name", "front")).code);
  }

  @Test
  public void startCameraProcessing() {
    // Each texture output maps to its texture id, 2 here.
    assertEquals(map("output_video", 2L), startCamera().value);
    byte[] proto = {7, 8};
    assertEquals(true, send("bytearray", "landmarks", proto).value);
    Map event = (Map) host.events.get(1).value;
    // Event 1, since event 0 is "Initialized"; a packet on the proto output stream comes back as
    // its name, timestamp and bytes.
    assertEquals(map("name", "landmarks", "timestamp", 0L, "proto_bytes", proto), event);

    // A second start while the graph runs is refused.
    assertEquals("GRAPH_ALREADY_RUNNING", startCamera().code);
  }

  @Test
  public void startCameraProcessingTakesOneCameraInput() {
    // Inputs without a camera entry are rejected, and no graph runner is left behind.
    Reply reply = host.call(METHODS, "startCameraProcessing", cameraArgs(map("video", map())));
    assertEquals("INVALID_INPUTS", reply.code);
    assertNull(host.plugin.cameraHandler.graphRunner);
  }

  @Test
  public void addPacketsToInputStreams() {
    // Packets before any start are refused.
    assertEquals("GRAPH_NOT_RUNNING", send("int32", "threshold", 1).code);
    startCamera();
    assertEquals(true, send("float32", "gain", 0.5).value);
    // float64 is not a packet type, as with createPacketConverter.
    assertEquals("INVALID_PACKET_TYPE", send("float64", "gain", 0.5).code);
  }

  @Test
  public void cancelCameraProcessingReleasesAll() {
    startCamera();
    MediapipeHandler handler = host.plugin.cameraHandler;
    // Taken before cancelling, since cancelling empties cameraSurfaces.
    FlutterSurface texture = (FlutterSurface) handler.cameraSurfaces.get("output_video");

    assertEquals(true, host.call(METHODS, "cancelCameraProcessing", null).value);
    assertNull(handler.graphRunner);
    assertNull(handler.eglCore);
    assertNull(handler.textureConverter);
    assertNull(texture.surfaceEntry);
    assertTrue(handler.cameraSurfaces.isEmpty());
    // A restart works and hands out a new id, 4, not the earlier 2.
    assertEquals(map("output_video", 4L), startCamera().value);
  }

  @Test
  public void startVideoProcessingInMockMode() {
    HashMap<String, Object> args = map("graph_config_bytes", new byte[] {1}, "input_side_packets", map(), "inputs", map(),
        "outputs", map("float32", map("progress", map(), "other", map())));
    // Two float32 outputs are refused; one is accepted.
    assertEquals("INVALID_OUTPUTS", host.call(METHODS, "startVideoProcessing", args).code);

    args.put("outputs", map("float32", map("progress", map())));
    assertEquals(true, host.call(METHODS, "startVideoProcessing", args).value);
    assertTrue(host.plugin.cameraHandler.graph.running);
    assertEquals("GRAPH_ALREADY_RUNNING", host.call(METHODS, "startVideoProcessing", args).code);
    assertEquals(true, host.call(METHODS, "cancelVideoProcessing", null).value);
    // Cancelling drops the graph, so a second cancel finds nothing running.
    assertNull(host.plugin.cameraHandler.graph);
    assertEquals("GRAPH_NOT_RUNNING", host.call(METHODS, "cancelVideoProcessing", null).code);
  }

  @Test
  public void eventChannel() {
    assertEquals("Initialized", host.events.get(0).value);
    startCamera();
    ((EventChannel.StreamHandler) host.messenger.getMessageHandler(FlutterHost.EVENTS)).onCancel(null);
    send("bytearray", "landmarks", new byte[] {1});
    assertEquals(1, host.events.size());
  }

  @Test
  public void unknownMethodIsNotImplemented() {
    // An unknown method gets the not-implemented reply.
    assertEquals("notImplemented", host.call(METHODS, "stopEverything", null).kind);
  }

  @Test
  public void lifecycle() {
    // Detaching for a config change removes both channel handlers; reattaching restores the new
    // activity and the methods.
    host.plugin.onDetachedFromActivityForConfigChanges();
    assertNull(host.messenger.getMessageHandler(METHODS));
    assertNull(host.messenger.getMessageHandler(FlutterHost.EVENTS));

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    host.plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(activity));
    assertSame(activity, host.plugin.cameraHandler.activity);
    assertEquals(true, host.call(METHODS, "checkInferenceSupport", null).value);

    host.plugin.onDetachedFromActivity();
    host.plugin.onDetachedFromEngine(host.binding);
    assertNull(host.messenger.getMessageHandler(METHODS));
    assertNull(host.plugin.graphHandler);
    // After a full detach the events channel key is removed outright, not left with a null
    // handler.
    assertFalse(host.messenger.handlers.containsKey(FlutterHost.EVENTS));
  }
}
