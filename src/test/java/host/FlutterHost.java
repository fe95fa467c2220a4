/*
 * Plays the Flutter engine's part in tests on a Robolectric device. setUpDevice configures shadows
 * for a GL ES 3.2 device with one back camera, pass-through H.264 codecs, a camcorder profile and
 * ample storage; a FlutterHost then attaches both plug-ins to one binding, whose BinaryMessenger
 * maps channel names to handlers. call hands a MethodCall straight to the handler for a channel,
 * and attach subscribes to the event channel with a Reply that copies every event into events.
 * Tests set the device up, construct a host, then attach before calling.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import app.splash.SplashPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mediapipe.MediapipePlugin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * The Flutter engine's part, under Robolectric as the device: sets the device up, attaches the
 * plug-ins to the stand-in embedding and delivers method calls and listens as the engine does.
 */
public class FlutterHost {
  public static final String METHODS = "com.vertifymed.mediapipe/method_channel";
  public static final String EVENTS = "com.vertifymed.mediapipe/event_channel";
  public static final String SPLASH = "flutter_native_splash";
  /** IMPLEMENTATION_DEFINED, the format of SurfaceTexture and MediaRecorder outputs. */
  public static final int PRIVATE_FORMAT = 0x22;

  public final Context context = RuntimeEnvironment.getApplication();
  /**
   * Shared by the binding and the host: plug-ins register handlers here and call and attach look
   * them up by channel name.
   */
  public final BinaryMessenger messenger = new BinaryMessenger();
  public final FlutterPluginBinding binding = new FlutterPluginBinding(context, messenger, new TextureRegistry());
  public final MediapipePlugin plugin = new MediapipePlugin();
  public final SplashPlugin splash = new SplashPlugin();
  /**
   * Events may be added from other threads; iterating it still needs a lock on the list itself.
   */
  public final List<Reply> events = Collections.synchronizedList(new ArrayList<>());

  /** A reply to a method call, or an event: success with a value, error, or not implemented. */
  public static class Reply implements MethodChannel.Result, EventChannel.EventSink {
    public String kind;
    public Object value;
    public String code;
    public String message;
    public Object details;
    /**
     * Null for method-call replies; set only on the event-sink Reply, which appends a copy per
     * event and so keeps just the latest one in its own fields.
     */
    public List<Reply> sink;

    public void success(Object result) {
      kind = "success";
      value = result;
      deliver();
    }

    public void error(String errorCode, String errorMessage, Object errorDetails) {
      kind = "error";
      code = errorCode;
      message = errorMessage;
      details = errorDetails;
      deliver();
    }

    /**
     * Not part of EventSink, so it delivers nothing to a sink.
     */
    public void notImplemented() {
      kind = "notImplemented";
    }

    public void endOfStream() {
      kind = "endOfStream";
      deliver();
    }

    /** As an event sink, each event is a new Reply added to the sink. */
    public void deliver() {
      if (sink != null) {
        Reply event = new Reply();
        event.kind = kind;
        event.value = value;
        event.code = code;
        event.message = message;
        event.details = details;
        sink.add(event);
      }
    }
  }

  public static void setGlEsVersion(int glEsVersion) {
    ConfigurationInfo configurationInfo = new ConfigurationInfo();
    configurationInfo.reqGlEsVersion = glEsVersion;
    shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
        .setDeviceConfigurationInfo(configurationInfo);
  }

  /** GL ES 3.2, camera "0", an H.264 decoder and encoder, and free space. */
  public static void setUpDevice() {
    // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower, so
    // 0x30002 is 3.2.
    setGlEsVersion(0x30002);
    Context context = RuntimeEnvironment.getApplication();

    CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
    ShadowCameraCharacteristics camera = shadowOf(characteristics);
    camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
    camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
    // Three private-format output sizes; the fps after each size sets its minimum frame duration.
    camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
        streamMap(new Size(1920, 1080), 30, new Size(1280, 720), 60, new Size(640, 480), 60));
    camera.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
        new Range[] {new Range<>(15, 30), new Range<>(30, 30), new Range<>(60, 60)});
    camera.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {0});
    camera.set(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES, new int[] {0, 1});
    camera.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
    camera.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
    camera.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
    shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    // MPEG-4 file, H.264 video at 30 fps, AAC audio.
    ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
        30, CamcorderProfile.QUALITY_720P, 2, 2, 10_000_000, 30, 1280, 720, 3, 128_000, 48_000, 1));

    MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
    // Registers the decoder, then the encoder, under the names the codec shadows and the tests'
    // TrackInfo use.
    for (boolean encoder : new boolean[] {false, true}) {
      ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
          .setName(encoder ? "avc.encoder" : "avc.decoder").setIsEncoder(encoder)
          .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
              .setMediaFormat(avc).setIsEncoder(encoder)
              .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
          .build());
    }
    // Both codecs take 1024-byte input and output buffers and copy each input buffer straight to
    // output.
    ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in));
    ShadowMediaCodec.addDecoder("avc.decoder", passThrough);
    ShadowMediaCodec.addEncoder("avc.encoder", passThrough);
    // A million free blocks, so space checks pass unless a test registers smaller stats.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
  }

  /** Output sizes for SurfaceTexture and MediaRecorder, each with the frame rate it reaches. */
  public static StreamConfigurationMap streamMap(Object... sizesAndFps) {
    // Reads Size and frame-rate pairs; a trailing unpaired value is dropped by the integer
    // division, and a wrong type fails the casts.
    int count = sizesAndFps.length / 2;
    StreamConfiguration[] configurations = new StreamConfiguration[count];
    StreamConfigurationDuration[] minFrameDurations = new StreamConfigurationDuration[count];
    for (int i = 0; i < count; i++) {
      Size size = (Size) sizesAndFps[2 * i];
      configurations[i] = new StreamConfiguration(PRIVATE_FORMAT, size.getWidth(), size.getHeight(), false);
      // Frame duration in nanoseconds is 1e9 / fps: 30 fps gives 33,333,333 and 60 fps gives
      // 16,666,666.
      minFrameDurations[i] = new StreamConfigurationDuration(PRIVATE_FORMAT, size.getWidth(), size.getHeight(),
          1_000_000_000L / (Integer) sizesAndFps[2 * i + 1]);
    }
    return new StreamConfigurationMap(configurations, minFrameDurations, new StreamConfigurationDuration[0],
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, false);
  }

  /** A video file of one H.264 track of ten samples, 100 ms apart. */
  public static void registerVideo(String path, int width, int height) {
    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
    // KEY_DURATION is in microseconds: one second, matching ten samples 100 ms apart.
    format.setLong(MediaFormat.KEY_DURATION, 1_000_000);
    // Ten times 1024 bytes of sample data, under a data source keyed by the path, so only that
    // exact path is known.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[10 * 1024]);
  }

  /** Attaches both plug-ins as the engine does, then listens on the event channel. */
  public Activity attach() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The order follows the engine: engine first, then activity. The event handler looked up below
    // must have been registered by these calls, or the cast and onListen fail.
    plugin.onAttachedToEngine(binding);
    plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
    splash.onAttachedToEngine(binding);
    Reply sink = new Reply();
    sink.sink = events;
    ((EventChannel.StreamHandler) messenger.getMessageHandler(EVENTS)).onListen(null, sink);
    // Runs main-looper tasks posted while attaching, so the host is settled before a test starts.
    idle();
    return activity;
  }

  /** Delivers a call to the handler registered for the channel and returns its reply. */
  public Reply call(String channel, String method, Map<String, Object> arguments) {
    Reply reply = new Reply();
    ((MethodChannel.MethodCallHandler) messenger.getMessageHandler(channel))
        .onMethodCall(new MethodCall(method, arguments), reply);
    idle();
    return reply;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper until the condition holds, for at most five seconds. */
  public static boolean await(BooleanSupplier condition) throws InterruptedException {
    // Up to 100 checks 50 ms apart, about five seconds; the looper is idled each time so
    // main-thread posts land, and the result is the final check.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      idle();
    }
    return condition.getAsBoolean();
  }

  /** A map of the given keys and values, as the engine decodes a Dart map. */
  public static HashMap<String, Object> map(Object... keysAndValues) {
    HashMap<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }
}
