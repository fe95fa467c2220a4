/*
 * Serves a Flutter method channel and event channel that run a MediaPipe graph in one of three
 * modes: live camera processing, file-to-file video processing, or a mock video mode that only
 * reports float32 outputs. onMethodCall dispatches on the method name and turns a BridgeException
 * or any other Throwable into an error reply. The start methods build the graph runner, EGL
 * manager, packet creator, surfaces and texture converter into shared fields. A non-null
 * graphRunner or graph blocks a second start until releaseCameraResources or releaseGraphResources
 * clears them. Output packets, progress and errors reach Flutter through eventSink, which is set
 * only between onListen and onCancel.
 */
package app.mediapipe;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaFormat;
import android.os.Build;
import android.os.PerformanceHintManager;
import android.util.Range;
import android.util.Size;

import app.camera.FpsProfileTable;
import app.cameradevice.Camera2Device;
import app.cameradevice.CameraController;
import app.cameradevice.CameraManagerProvider;
import app.egl.EglManager;
import app.export.ExportListener;
import app.packets.PacketConverter;
import app.pipeline.GlTextureConverter;
import app.pipeline.MediaPipeGraphRunner;
import app.transformer.SurfaceOutputConfig;
import app.transformer.VideoTransformer;

import com.google.mediapipe.framework.AndroidPacketCreator;
import com.google.mediapipe.framework.AndroidPerformanceHintHelper;
import com.google.mediapipe.framework.Graph;
import com.google.mediapipe.framework.MediaPipeException;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.SurfaceOutput;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.track.TrackInfo;

public final class MediapipeHandler
    implements
    MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler {

  /** Fixed frame rate ranges used instead of the ones reported by the camera on some devices. */
  public static final Range[] fpsRanges = {new Range(30, 30)};

  /**
   * Each flag starts true and stays true only if its System.loadLibrary call in the static block
   * succeeds. getDeviceInfo reads them through the is...Available getters.
   */
  public static boolean hasOpenCl = true;
  public static boolean hasOpenClPixel = true;
  public static boolean hasOpenClCar = true;
  public MethodChannel methodChannel;
  public EventChannel eventChannel;
  public FlutterSurface videoSurface;
  public FlutterSurface cameraSurface;
  public EventChannel.EventSink eventSink;
  public Context context;
  public Activity activity;
  public TextureRegistry textureRegistry;
  public MediaPipeGraphRunner graphRunner;
  public Graph graph;
  /**
   * Created anew by each start method with a null argument, and released last by both release
   * methods, after the converter and runner built on its context.
   */
  public EglManager eglCore;
  /**
   * Set to true by startCameraProcessing and to false by both video paths. It is passed to
   * graphAlreadyRunning, so the error names the mode that is currently busy.
   */
  public boolean cameraMode;
  public AndroidPacketCreator packetCreator;
  public boolean hasGlEs31 = false;

  /**
   * Maps each texture output stream name to its FlutterSurface, filled by startCameraProcessing.
   * Its ids form that method's return value, and releaseCameraResources releases and clears it.
   */
  public final HashMap cameraSurfaces = new HashMap();

  /**
   * Next timestamp per input stream name for addPacketsToInputStreams. A stream starts at 0 and
   * rises by 1 per sent packet. Only releaseCameraResources clears it.
   */
  public final HashMap timestamps = new HashMap();
  public GlTextureConverter textureConverter;
  public VideoTransformer videoJob;
  public PerformanceHintManager.Session hintSession = null;
  /**
   * 0 means no output packet has been seen since the hint session was created or reset, so the
   * first packet only records a time.
   */
  public Long lastHintNanos = 0L;

  static {
    // Check for presence of the OpenCL libraries
    try {
      // Catching Throwable also covers UnsatisfiedLinkError. A missing library therefore only
      // clears its flag and does not make class initialization fail.
      System.loadLibrary("OpenCL");
    } catch (Throwable throwable) {
      hasOpenCl = false;
    }

    try {
      System.loadLibrary("OpenCL-pixel");
    } catch (Throwable throwable) {
      hasOpenClPixel = false;
    }

    try {
      System.loadLibrary("OpenCL-car");
    } catch (Throwable throwable) {
      hasOpenClCar = false;
    }
  }

  /**
   * The GLES 3.1 check runs once here and is reused by checkGlEsVersion. The handler registers
   * itself on both channels, and detachChannels undoes that registration.
   */
  public MediapipeHandler(
      Activity activity, Context context, BinaryMessenger messenger, TextureRegistry textureRegistry) {
    this.activity = activity;
    this.context = context;
    this.textureRegistry = textureRegistry;
    this.hasGlEs31 = MediaPipeUtils.supportsGles31(this.context);
    this.methodChannel = new MethodChannel(messenger, "com.vertifymed.mediapipe/method_channel");
    methodChannel.setMethodCallHandler(this);
    this.eventChannel = new EventChannel(messenger, "com.vertifymed.mediapipe/event_channel");
    eventChannel.setStreamHandler(this);
  }

  public static boolean isOpenClAvailable() {
    return hasOpenCl;
  }

  public static boolean isOpenClPixelAvailable() {
    return hasOpenClPixel;
  }

  public static boolean isOpenClCarAvailable() {
    return hasOpenClCar;
  }

  /**
   * Only unregisters from the channels. A running graph, surfaces and the EGL manager are left in
   * place until one of the release methods runs.
   */
  public void detachChannels() {
    methodChannel.setMethodCallHandler(null);
    eventChannel.setStreamHandler(null);
  }

  /**
   * The duration is cast to int, dropping any fraction. onComplete prints the same value divided by
   * 1000 as seconds.
   */
  public Map trackInfoToMap(final TrackInfo trackInfo) {
    return new HashMap() {
      {
        put("duration_ms", (int) trackInfo.getDuration());
        put("decoder", trackInfo.getDecoder());
        put("encoder", trackInfo.getEncoder());
      }
    };
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    // Every later event goes through this wrapper rather than the raw sink. The first event a
    // listener receives is the string "Initialized".
    eventSink = new MainThreadCallback(events);
    eventSink.success("Initialized");
  }

  @Override
  public void onCancel(Object arguments) {
    // All senders check for null, so events produced after cancelling are dropped.
    eventSink = null;
  }

  /**
   * inputs maps a packet type to a map of stream name to value. Each value goes through that
   * type's converter and is sent with the stream's next timestamp. Only graphRunner is checked, so
   * in mock video mode (graph set, graphRunner null) this throws graphNotRunning. An unknown type
   * throws partway through, and packets of types visited earlier in HashMap order stay sent. A
   * MediaPipeException sends an error event and returns false after earlier packets were already
   * added.
   */
  public final boolean addPacketsToInputStreams(HashMap inputs) throws BridgeException {
    if (graphRunner == null) {
      throw BridgeException.graphNotRunning("Initialize graph before adding packets", null);
    }

    Graph graph = graphRunner.getGraph();

    for (String streamType : (Set<String>) inputs.keySet()) {
      PacketConverter converter = MediaPipeUtils.createPacketConverter(packetCreator, streamType);
      if (converter == null) {
        throw BridgeException.invalidPacketType(
            "Invalid packet type: " + streamType,
            new HashMap() {
              {
                put("inputs", inputs);
              }
            });
      }

      for (Map.Entry<String, Object> entry :
          ((HashMap<String, Object>) inputs.get(streamType)).entrySet()) {
        String name = entry.getKey();
        Object value = entry.getValue();

        // The first packet on a stream gets timestamp 0. Two calls each sending stream "x" use 0
        // and then 1.
        long timestamp = (long) timestamps.getOrDefault(name, 0L);

        // Send the packet to the input stream
        new StringBuilder()
            .append("Send ")
            .append(value.toString())
            .append(" to input stream ")
            .append(name)
            .append(" (TS: ")
            .append(timestamp)
            .append(")");
        try {
          graph.a(name, converter.apply(value), timestamp);
        } catch (MediaPipeException exception) {
          sendErrorEvent(exception);
          return false;
        }

        // The timestamp advances only after a successful send, so a failed packet's timestamp is
        // used again by the next call.
        timestamps.put(name, timestamp + 1);
      }
    }
    return true;
  }

  /**
   * Does nothing below Android S (API 31). Otherwise each packet on the named output stream
   * triggers reportHintWorkDuration. graphRunner must already exist.
   */
  public final void addPerformanceHintCallback(String outputStreamName) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      new StringBuilder()
          .append("Adding Performance Hint Callback, outputStreamName: ")
          .append(outputStreamName);
      graphRunner.addPacketCallback(
          outputStreamName,
          packet -> {
            reportHintWorkDuration(packet);
          });
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    try {
      switch (call.method) {
        case "startCameraProcessing":
          byte[] graphConfigBytes = call.argument("graph_config_bytes");
          HashMap inputSidePackets = call.argument("input_side_packets");
          HashMap inputStreams = call.argument("inputs");
          HashMap outputs = call.argument("outputs");
          Object streams = startCameraProcessing(graphConfigBytes, inputSidePackets, inputStreams, outputs);
          result.success(streams);
          break;

        case "addPacketsToInputStreams":
          HashMap inputs = call.argument("inputs");
          boolean success = addPacketsToInputStreams(inputs);
          result.success(success);
          break;

        case "cancelCameraProcessing":
          releaseCameraResources();
          result.success(true);
          break;

        case "startVideoProcessing":
          byte[] graphConfigVideoBytes = call.argument("graph_config_bytes");
          HashMap videoInputSidePackets = call.argument("input_side_packets");
          HashMap inputVideos = call.argument("inputs");
          HashMap outputVideos = call.argument("outputs");
          // debug_info is optional and defaults to false. It decides whether completion events
          // carry per-track info.
          boolean debugInfo =
              call.hasArgument("debug_info") ? (Boolean) call.argument("debug_info") : false;
          startVideoProcessing(
              graphConfigVideoBytes, videoInputSidePackets, inputVideos, outputVideos, debugInfo);
          result.success(true);
          break;

        case "cancelVideoProcessing":
          cancelVideoProcessing();
          result.success(true);
          break;

        case "checkInferenceSupport":
          checkGlEsVersion();
          result.success(true);
          break;

        case "getCameraInfo":
          String cameraName = call.argument("camera_name");
          Object cameraInfo = getCameraInfo(cameraName);
          result.success(cameraInfo);
          break;

        case "getDeviceInfo":
          Object deviceInfo = getDeviceInfo();
          result.success(deviceInfo);
          break;

        default:
          result.notImplemented();
      }
    } catch (BridgeException exception) {
      // A BridgeException builds its own error reply. Any other Throwable is wrapped as
      // unhandledError carrying the exception's simple class name and its stack trace as a list.
      exception.replyTo(result);
    } catch (Throwable t) {
      (BridgeException.unhandledError(
              t.getMessage(),
              new HashMap() {
                {
                  put("exception", t.getClass().getSimpleName());
                  put("stackTrace", MediaPipeUtils.stackTraceToList(t.getStackTrace()));
                }
              }))
          .replyTo(result);
    }
  }

  /**
   * With no listener attached, the error is not delivered anywhere.
   */
  public final void sendErrorEvent(Exception exception) {
    if (eventSink == null) {
      new StringBuilder().append(exception.getMessage()).append(" (eventSink is null)");
    } else {
      BridgeException.graphProcessingError(MediaPipeUtils.exceptionToMap(exception)).sendTo(eventSink);
    }
  }

  /**
   * Reports the time between two successive output packets as the actual work duration. For
   * example, packets at 100,000,000 ns and 116,000,000 ns report 16,000,000 ns. Only the arrival
   * time is used, not the packet's content. Nothing happens when no session was created.
   */
  public final void reportHintWorkDuration(Packet packet) {
    if (hintSession != null) {
      long prevNanos = lastHintNanos;
      long nowNanos = System.nanoTime();
      if (prevNanos > 0) {
        long duration = nowNanos - prevNanos;
        hintSession.reportActualWorkDuration(duration);
      }
      lastHintNanos = nowNanos;
    }
  }

  /**
   * The check covers videoJob and the mock graph but not graphRunner. releaseGraphResources then
   * tears down whatever of the video setup exists.
   */
  public final void cancelVideoProcessing() throws BridgeException {
    if (videoJob == null && graph == null) {
      throw BridgeException.graphNotRunning("Unable to stop mediapipe because there is no graph active",
          null);
    }

    releaseGraphResources();
  }

  /**
   * Returns quietly when GLES 3.1 was detected at construction; otherwise it throws. The version
   * int is formatted as five hex digits, and the first and last digits become major and minor. For
   * example, 0x30000 gives "30000" and "3.0".
   */
  public final void checkGlEsVersion() throws BridgeException {
    if (this.hasGlEs31) {
      return;
    }

    final int versionInt = MediaPipeUtils.getGlEsVersion(context);
    String hexVersion = String.format("%05X", versionInt);
    final String version = hexVersion.charAt(0) + "." + hexVersion.charAt(4);

    throw BridgeException.minOpenGlEsVersionNotSupported(
        "Minimum OpenGL ES Version 3.1 not supported.\nSupported version by this device: " + version,
        new HashMap() {
          {
            put("deviceVersionInt", versionInt);
          }
        });
  }

  /**
   * The name must parse as a decimal integer, which becomes the index passed to FpsProfileTable,
   * while the camera itself is opened by the string name. The result has two keys: "properties"
   * (hardware level, high-speed support, stabilization level, torch) and "supportedConfigs" from
   * the profile table.
   */
  public final Map getCameraInfo(String cameraName) throws BridgeException {
    final int RESOLUTION_LIMIT_1080 = 1920;

    SurfaceContext.setContext(context);

    int cameraIndex;
    try {
      // A non-numeric name fails here with cameraInitFailed before any camera is opened.
      cameraIndex = Integer.parseInt(cameraName, 10);
    } catch (NumberFormatException exception) {
      throw BridgeException.cameraInitFailed(
          "Unable to parse camera name " + cameraName + " as integer",
          new HashMap() {
            {
              put("message", exception.getMessage());
              put("stackTrace", MediaPipeUtils.stackTraceToList(exception.getStackTrace()));
            }
          });
    }

    CameraController cam;
    try {
      cam = new Camera2Device(cameraName, CameraManagerProvider.getCameraManager(context));
    } catch (CameraAccessException exception) {
      throw BridgeException.cameraInitFailed(
          "Unable to initialize camera " + cameraName,
          new HashMap() {
            {
              put("reason", exception.getReason());
              put("message", exception.getMessage());
              put("stackTrace", MediaPipeUtils.stackTraceToList(exception.getStackTrace()));
            }
          });
    } catch (Exception exception) {
      throw BridgeException.cameraInitFailed(
          "Unable to initialize camera " + cameraName,
          new HashMap() {
            {
              put("message", exception.getMessage());
              put("stackTrace", MediaPipeUtils.stackTraceToList(exception.getStackTrace()));
            }
          });
    }

    int hardwareLevel = cam.getHardwareLevel();
    MediaPipeUtils.logCameraLevel("MediapipeHandlerImpl", hardwareLevel);
    int stabilizationSupportLevel = 0;

    if (!MediaPipeUtils.isPreferredLevel(
        hardwareLevel, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)) {
      new StringBuilder()
          .append("Unknown hardware level: ")
          .append(hardwareLevel)
          .append(", defaulting to LEGACY");
    }

    StreamConfigurationMap streamMap = cam.getStreamConfigurationMap();
    Size maxScreenSize = MediaPipeUtils.getMaxDisplaySize(this.activity);

    int maxPreviewWidth = maxScreenSize.getWidth();
    int maxPreviewHeight = maxScreenSize.getHeight();
    // Width and height are capped separately, at 1920 and 1080. A 2400x1080 display gives
    // 1920x1080, and a 1080x2400 display gives 1080x1080.
    if (maxPreviewWidth > RESOLUTION_LIMIT_1080) {
      maxPreviewWidth = RESOLUTION_LIMIT_1080;
    }

    if (maxPreviewHeight > 1080) {
      maxPreviewHeight = 1080;
    }

    Size maxPreviewSize = new Size(maxPreviewWidth, maxPreviewHeight);

    new StringBuilder()
        .append("Display Resolution: ")
        .append(maxScreenSize.getWidth())
        .append("x")
        .append(maxScreenSize.getHeight());
    new StringBuilder()
        .append("Maximum PREVIEW size: ")
        .append(maxPreviewSize.getWidth())
        .append("x")
        .append(maxPreviewSize.getHeight());

    // When isPixel4a() is true, the single fixed 30-30 range replaces whatever ranges the camera
    // reports.
    Range[] supportedFpsRanges = MediaPipeUtils.isPixel4a() ? fpsRanges : cam.getFpsRanges();

    boolean isLegacy = MediaPipeUtils.isPreferredLevel(
        hardwareLevel, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);

    boolean highSpeedVideoSupported = cam.isHighSpeedVideoSupported();

    List stabilizations = cam.getStabilizationModes();
    // Preview stabilization is preferred over plain video stabilization, and the level is 0 when
    // neither is listed.
    if (stabilizations.contains(
        CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_PREVIEW_STABILIZATION)) {
      stabilizationSupportLevel = 2;
    } else if (stabilizations.contains(CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON)) {
      stabilizationSupportLevel = 1;
    } else {
      stabilizationSupportLevel = 0;
    }

    boolean hasTorch = cam.hasTorch();

    final FpsProfileTable captureProfiles =
        new FpsProfileTable(
            cameraIndex, isLegacy, highSpeedVideoSupported, maxPreviewSize, supportedFpsRanges, streamMap);

    // stabilizationSupportLevel is reassigned above, so it cannot be captured by the anonymous map
    // below. This final copy is captured instead.
    final int propertyStabilizationSupportLevel = stabilizationSupportLevel;

    final Map hardwareLevelProperties =
        new HashMap() {
          {
            put("hardwareLevel", hardwareLevel);
            put("highSpeedSupported", highSpeedVideoSupported);
            put("stabilizationSupportLevel", propertyStabilizationSupportLevel);
            put("hasTorch", hasTorch);
          }
        };

    return new HashMap() {
      {
        put("properties", hardwareLevelProperties);
        put("supportedConfigs", captureProfiles.toMap());
      }
    };
  }

  /**
   * Uses the same five-hex-digit formatting as checkGlEsVersion; the three OpenCL flags come from
   * the static initializer.
   */
  public final Map getDeviceInfo() {
    int glEsVersionInt = MediaPipeUtils.getGlEsVersion(context);
    String hexVersion = String.format("%05X", glEsVersionInt);
    final String glEsVersion = hexVersion.charAt(0) + "." + hexVersion.charAt(4);
    final boolean mediapipeHasOpenCl = isOpenClAvailable();
    final boolean mediapipeHasOpenClPixel = isOpenClPixelAvailable();
    final boolean mediapipeHasOpenClCar = isOpenClCarAvailable();

    return new HashMap() {
      {
        put("open_gl_es_version", glEsVersion);
        put("has_opencl", mediapipeHasOpenCl);
        put("has_opencl_pixel", mediapipeHasOpenClPixel);
        put("has_opencl_car", mediapipeHasOpenClCar);
      }
    };
  }

  /**
   * Nothing is created below Android S, or when the helper returns no thread ids. In both cases
   * hintSession stays null and reportHintWorkDuration does nothing. Video passes 1e9/60 =
   * 16,666,666 ns, and camera passes 1e9/30 = 33,333,333 ns.
   */
  public final void createPerformanceHintSession(long targetDurationNanos) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      PerformanceHintManager hintManager = context.getSystemService(PerformanceHintManager.class);
      int[] tids = AndroidPerformanceHintHelper.a();
      if (tids == null || tids.length == 0) {
        return;
      }

      new StringBuilder()
          .append("Creating Performance Hint Session\n  preferredUpdateRateNanos: ")
          .append(hintManager.getPreferredUpdateRateNanos())
          .append("\n  targetWorkDurationNanos:  ")
          .append(targetDurationNanos)
          .append("\n  threadIds: ")
          .append(Arrays.toString(tids));
      hintSession = hintManager.createHintSession(tids, targetDurationNanos);
    }
  }

  /**
   * The shape of inputs chooses the mode. An empty map starts the mock float32 mode on the graph
   * field. Otherwise inputs and outputs must each be exactly {"video": {one stream}}, which starts
   * a transcode through graphRunner and VideoTransformer. Every failure after the graph runner
   * exists releases the resources built so far before throwing.
   */
  public final void startVideoProcessing(
      byte[] graphConfigBytes,
      HashMap inputSidePackets,
      HashMap inputs,
      HashMap outputs,
      boolean showTrackInfo) throws BridgeException {
    // A non-null graphRunner or mock graph means a camera or video job is active. Only one job may
    // run at a time.
    if (graphRunner != null || graph != null) {
      throw BridgeException.graphAlreadyRunning(cameraMode);
    }

    if (inputs.isEmpty()) {
      // Passes {"float32": {"cur_progress": {}}}. Fails when float32 is missing or lists zero or
      // two streams. Other output types next to float32 pass here but are rejected in the loop
      // below.
      if (!outputs.containsKey("float32") || ((HashMap) outputs.get("float32")).keySet().size() != 1) {
        throw BridgeException.invalidOutputs(
            "Mock video processing only supports a single output which must be of type float32 (e.g. {\"float32\": {\"cur_progress\": {}}}))",
            new HashMap() {
              {
                put("outputs", outputs);
              }
            });
      }

      // Mock Video Mode for Progress Stream
      cameraMode = false;
      // The mock graph lives in the graph field, not in graphRunner. cancelVideoProcessing,
      // releaseGraphResources and the busy check all look at this field.
      graph = new Graph();
      graph.i(graphConfigBytes);

      for (String streamType : (Set<String>) outputs.keySet()) {
        String lowerCaseStreamType = streamType.toLowerCase();
        for (Map.Entry<String, Object> entry :
            ((HashMap<String, Object>) outputs.get(streamType)).entrySet()) {
          String stream = entry.getKey();

          if (lowerCaseStreamType.equals("float32")) {
            // Each packet on a float32 stream becomes a FloatPacketEvent on the event channel.
            graph.b(stream, packet -> sendFloatEvent(stream, packet));
          } else {
            // Releasing before throwing clears the graph field, so the next start is not rejected
            // as already running.
            releaseGraphResources();
            throw BridgeException.invalidOutputType(
                "Attempting to register an unknown or unsupported output type for camera processing: "
                    + streamType,
                new HashMap() {
                  {
                    put("outputs", outputs);
                  }
                });
          }
        }
      }

      // The packet creator is bound to the mock graph before any side packet is converted.
      packetCreator = new AndroidPacketCreator(graph);
      HashMap inputSidePacketMap = new HashMap();

      for (String streamType : (Set<String>) inputSidePackets.keySet()) {
        PacketConverter converter = MediaPipeUtils.createPacketConverter(packetCreator, streamType);
        if (converter == null) {
          releaseGraphResources();
          throw BridgeException.invalidPacketType(
              "Invalid packet type: " + streamType,
              new HashMap() {
                {
                  // The error payload carries the side packets converted so far, not the caller's
                  // raw map.
                  put("inputSidePackets", inputSidePacketMap);
                }
              });
        }

        for (Map.Entry<String, Object> entry :
            ((HashMap<String, Object>) inputSidePackets.get(streamType)).entrySet()) {
          String stream = entry.getKey();
          Object streamData = entry.getValue();
          inputSidePacketMap.put(stream, converter.apply(streamData));
        }
      }
      graph.k(inputSidePacketMap);
      graph.n();
      // Returning here skips the error-listener registration at the end of the method, which needs
      // graphRunner, and graphRunner stays null in this mode.
      return;

    } else if (inputs.size() != 1
        || !inputs.containsKey("video")
        || ((HashMap) inputs.get("video")).size() != 1) {
      // inputs must have exactly one key, "video", whose map holds exactly one stream.
      throw BridgeException.invalidInputs(
          "Video processing currently only supports a single input which must be of type video (e.g. {\"video\": {\"input_video\": {\"fps\": 60, \"size\": [800, 600], \"path\": \"...\"}})",
          new HashMap() {
            {
              put("inputs", inputs);
            }
          });
    } else if (outputs.size() != 1
        || !outputs.containsKey("video")
        || ((HashMap) outputs.get("video")).size() != 1) {
      // outputs must likewise be exactly one "video" key holding one stream.
      throw BridgeException.invalidOutputs(
          "Video processing currently only supports a single output which must be of type video (e.g. {\"video\": {\"output_video\": {\"size\": [800, 600], \"path\": \"...\"}}})",
          new HashMap() {
            {
              put("outputs", outputs);
            }
          });
    } else {
      // Single input, single output VIDEO to VIDEO

      // Get Input
      Map.Entry<String, Object> entry =
          ((HashMap<String, Object>) inputs.get("video")).entrySet().iterator().next();
      String stream = entry.getKey();
      HashMap input = (HashMap) entry.getValue();
      int[] inputSize = (int[]) MediaPipeUtils.requireInput(input, "size");
      int inputFps = (int) MediaPipeUtils.requireInput(input, "fps");
      int inputRotation = (int) MediaPipeUtils.requireInput(input, "rotation");
      final String inputVideoPath = (String) MediaPipeUtils.requireInput(input, "path");

      File videoFile = new File(inputVideoPath);
      // Both a missing path and a directory are rejected before any graph or GPU resource is
      // built, so nothing needs releasing.
      if (!videoFile.exists() || !videoFile.isFile()) {
        throw BridgeException.videoReadError(
            "Input video does not exist",
            new HashMap() {
              {
                put("inputVideoPath", inputVideoPath);
              }
            });
      }
      Map.Entry<String, Object> entryOut =
          ((HashMap<String, Object>) outputs.get("video")).entrySet().iterator().next();
      String streamOut = entryOut.getKey();
      HashMap outputVideo = (HashMap) entryOut.getValue();
      int[] outputSize = (int[]) MediaPipeUtils.requireInput(outputVideo, "size");
      String outputVideoPath = (String) MediaPipeUtils.requireInput(outputVideo, "path");

      new StringBuilder()
          .append("startVideoProcessing | InputSize: ")
          .append(Arrays.toString(inputSize))
          .append(" | InputPath: ")
          .append(inputVideoPath)
          .append(" | InputRotation: ")
          .append(inputRotation)
          .append(" | OutputSize: ")
          .append(Arrays.toString(outputSize))
          .append(" | OutputPath: ")
          .append(outputVideoPath);

      cameraMode = false;

      // Initialize Graph
      try {
        // If the config bytes cannot be parsed, graphRunner stays null and nothing has been
        // allocated yet. The error payload includes the raw bytes.
        graphRunner = new MediaPipeGraphRunner(graphConfigBytes);
      } catch (Exception exception) {
        HashMap error = MediaPipeUtils.exceptionToMap(exception);
        error.put("bytes", graphConfigBytes);
        throw BridgeException.invalidGraphConfig(error);
      }

      // Setup EGL
      eglCore = new EglManager(null);
      // The input stream is fed from the texture converter, and the output stream drives both the
      // surface output and the hint callback.
      graphRunner.configureStreams(eglCore.getNativeContext(), stream, streamOut);
      addPerformanceHintCallback(streamOut);

      // Defaults to 180 unless the caller's int32 side packets contain
      // overwrite_android_rotation_degrees. That key is also forwarded to the graph by the loop
      // below like any other int32 entry. The value also decides below whether the output width
      // and height are swapped.
      int rotationDegrees = 180;
      if (inputSidePackets.containsKey("int32")) {
        HashMap<String, Integer> intInputSidePackets =
            (HashMap<String, Integer>) inputSidePackets.get("int32");
        if (intInputSidePackets.containsKey("overwrite_android_rotation_degrees")) {
          rotationDegrees = intInputSidePackets.get("overwrite_android_rotation_degrees");
        }
      }
      new StringBuilder().append("Rotation degrees: ").append(rotationDegrees);

      HashMap inputSidePacketMap = new HashMap();
      packetCreator = new AndroidPacketCreator(graphRunner.getGraph());
      // These two side packets are added before the caller's own. A caller entry with the same
      // name replaces them, because put overwrites.
      inputSidePacketMap.put(
          "android_rotation_degrees", packetCreator.g(rotationDegrees));
      inputSidePacketMap.put("android_h_flip", packetCreator.a(true));

      for (String streamType : (Set<String>) inputSidePackets.keySet()) {
        PacketConverter converter = MediaPipeUtils.createPacketConverter(packetCreator, streamType);
        if (converter == null) {
          // Here graphRunner and eglCore exist, so releasing clears them and lets a later start
          // through.
          releaseGraphResources();
          throw BridgeException.invalidPacketType(
              "Invalid packet type: " + streamType,
              new HashMap() {
                {
                  put("inputSidePackets", inputSidePacketMap);
                }
              });
        }

        for (Object entrySidePacket : ((HashMap) inputSidePackets.get(streamType)).entrySet()) {
          final String packetStream = (String) ((Map.Entry) entrySidePacket).getKey();
          final Object packetData = ((Map.Entry<String, Object>) entrySidePacket).getValue();
          inputSidePacketMap.put(packetStream, converter.apply(packetData));
        }
      }

      graphRunner.setInputSidePackets(inputSidePacketMap);

      // Input surface. A failure here releases everything built so far, as on the camera path.
      SurfaceOutputConfig config;
      try {
        // The video surface takes inputSize[1] and then inputSize[0], the reverse of the order the
        // camera surface uses.
        videoSurface =
            new FlutterSurface(
                textureRegistry, inputSize[1], inputSize[0], "VideoSurface");
        config = new SurfaceOutputConfig(videoSurface.surface, graphRunner.getGraph(), streamOut);
        textureConverter = new GlTextureConverter(eglCore.getContext(), 3);
        textureConverter.setConsumer(graphRunner);
        textureConverter.setFlipY(true);

        // 90, 180 and 270 map to converter rotations 3, 2 and 1. Any other value, including 0,
        // leaves the converter's rotation unset.
        if (inputRotation == 90) {
          textureConverter.setRotation(3);
        } else if (inputRotation == 180) {
          textureConverter.setRotation(2);
        } else if (inputRotation == 270) {
          textureConverter.setRotation(1);
        }

        textureConverter.attachSurfaceTexture(videoSurface.surfaceTexture, inputSize[1], inputSize[0]);
      } catch (Exception exception) {
        // Releases the surface, converter, runner and EGL manager that may exist at this point, so
        // a failed setup does not leave the handler busy.
        releaseGraphResources();
        throw BridgeException.gpuResourceError(
            "Unable to create video surface", MediaPipeUtils.exceptionToMap(exception));
      }

      try {
        graphRunner.start();
      } catch (Exception exception) {
        releaseGraphResources();
        throw BridgeException.graphStartError(MediaPipeUtils.exceptionToMap(exception));
      }

      createPerformanceHintSession(1000L * 1000L * 1000L / 60);

      // Output dimensions follow the rotation
      final int videoWidth;
      final int videoHeight;
      // For 0 or 180 the output size is used as given; for any other value it is swapped. For
      // example, [800, 600] with rotation 90 encodes at 600x800.
      if (rotationDegrees == 0 || rotationDegrees == 180) {
        videoWidth = outputSize[0];
        videoHeight = outputSize[1];
      } else {
        videoWidth = outputSize[1];
        videoHeight = outputSize[0];
      }

      MediaFormat outputMediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
      // Bitrate scales with the pixel count and the frame rate (30 fps reference)
      int pixelCount = videoWidth * videoHeight;
      int outputFps = inputFps > 0 ? inputFps : 30;
      // For example, 1280x720 is 921,600 pixels. At 30 fps that gives 921,600 * 11.4 = 10,506,240
      // bps, and at 60 fps 21,012,480. A frame rate of 0 or less counts as 30.
      int bitRate = Math.round(pixelCount * 11.4f * outputFps / 30.0f);
      new StringBuilder()
          .append("New video bitrate: ")
          .append(bitRate)
          .append(" (@ ")
          .append(outputFps)
          .append(" fps)");
      outputMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
      // A key frame every 5 seconds.
      outputMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

      // The transformer gets the surface output config built above, so the video's decoded frames
      // flow through the graph before being encoded with outputMediaFormat.
      videoJob =
          new VideoTransformer(
              context, config);
      try {
        // The listener finishes the job. onComplete releases everything and sends the final
        // progress, and onError reports failures while videoJob is still set.
        videoJob.start(
            "com.example.mediatransformer",
            inputVideoPath,
            outputVideoPath,
            outputMediaFormat,
            null,
            createTransformationListener(showTrackInfo),
            null);
      } catch (Exception e) {
        releaseGraphResources();
        throw BridgeException.videoProcessingError(
            "Unable to start video processing job", MediaPipeUtils.exceptionToMap(e));
      }
    }

    // Only the video-to-video path reaches this line: mock mode returned earlier and invalid
    // shapes threw. Graph errors then arrive as error events.
    graphRunner.setErrorListener(exception -> sendErrorEvent(exception));
  }

  /**
   * Needs inputs of exactly one "camera" key, whose first stream's map supplies "size". Outputs
   * may be "texture" streams, which render to new Flutter surfaces, or "proto" streams, which send
   * ProtoPacketEvents. Returns each texture stream's texture id by name. An empty map results when
   * only proto outputs are given.
   */
  public final Map startCameraProcessing(
      final byte[] graphConfigBytes, HashMap inputSidePackets, HashMap inputs, HashMap outputs)
      throws BridgeException {
    if (graphRunner != null || graph != null) {
      throw BridgeException.graphAlreadyRunning(cameraMode);
    }

    // Input
    if (inputs.size() != 1 || !inputs.containsKey("camera")) {
      throw BridgeException.invalidInputs(
          "Camera processing currently only supports one input which must be of type camera (e.g. {\"camera\": {\"input_video\": [800, 600]}})",
          new HashMap() {
            {
              put("inputs", inputs);
            }
          });
    }

    final Map.Entry<String, Object> cameraMap =
        ((HashMap<String, Object>) inputs.get("camera")).entrySet().iterator().next();
    String cameraStream = cameraMap.getKey();
    int[] cameraSize =
        (int[]) MediaPipeUtils.requireInput((Map) cameraMap.getValue(), "size");

    cameraMode = true;

    // Initialize graph
    try {
      graphRunner = new MediaPipeGraphRunner(graphConfigBytes);
    } catch (Exception exception) {
      HashMap error = MediaPipeUtils.exceptionToMap(exception);
      error.put("bytes", graphConfigBytes);
      throw BridgeException.invalidGraphConfig(error);
    }

    // This local shadows the graph field, which stays null in camera mode. The busy check and the
    // cleanup in releaseCameraResources rely on graphRunner instead.
    Graph graph = graphRunner.getGraph();

    // Setup EGL
    eglCore = new EglManager(null);
    // No output stream name is configured here. Outputs are attached per stream in the loop
    // further down.
    graphRunner.configureStreams(eglCore.getNativeContext(), cameraStream, null);

    // Process input side packets
    packetCreator = new AndroidPacketCreator(graph);
    HashMap inputSidePacketMap = new HashMap();

    for (String streamType : (Set<String>) inputSidePackets.keySet()) {
      PacketConverter converter = MediaPipeUtils.createPacketConverter(packetCreator, streamType);
      if (converter == null) {
        // The runner and EGL manager already exist, so they are released before throwing.
        releaseCameraResources();
        throw BridgeException.invalidPacketType(
            "Invalid packet type: " + streamType,
            new HashMap() {
              {
                put("inputSidePackets", inputSidePackets);
              }
            });
      }

      for (Map.Entry<String, Object> entry :
          ((HashMap<String, Object>) inputSidePackets.get(streamType)).entrySet()) {
        String name = entry.getKey();
        Object value = entry.getValue();
        inputSidePacketMap.put(name, converter.apply(value));
      }
    }

    graphRunner.setInputSidePackets(inputSidePacketMap);

    try {
      cameraSurface =
          new FlutterSurface(
              textureRegistry, cameraSize[0], cameraSize[1], "CameraSurface");
      SurfaceContext.setSurface(cameraSurface.surface);
    } catch (Exception exception) {
      releaseCameraResources();
      throw BridgeException.gpuResourceError(
          "Unable to create camera surface", MediaPipeUtils.exceptionToMap(exception));
    }

    String timeOutputStreamName = null;
    String protoOutputStreamName = null;

    for (String dataType : (Set<String>) outputs.keySet()) {
      String lowerCaseType = dataType.toLowerCase();
      for (Map.Entry<String, Object> entry :
          ((HashMap<String, Object>) outputs.get(dataType)).entrySet()) {
        final String streamName = entry.getKey();
        // The type match ignores case, so "Texture" and "TEXTURE" are both accepted.
        if (lowerCaseType.equals("texture")) {
          Map texture = (Map) entry.getValue();
          int[] textureSize = (int[]) MediaPipeUtils.requireInput(texture, "size");

          try {
            FlutterSurface surface =
                new FlutterSurface(
                    textureRegistry, textureSize[0], textureSize[1], streamName);
            // The surface is stored before graph.d runs, so if a later step throws,
            // releaseCameraResources still finds and releases it.
            cameraSurfaces.put(streamName, surface);
            SurfaceOutput output = graph.d(streamName);
            output.a(true);
            output.b(surface.surface);
            // Picks the first texture stream seen, but "output_video" always wins. For textures
            // "a" and "output_video" the result is "output_video". For "a" and "b" it depends on
            // HashMap order.
            if (timeOutputStreamName == null || streamName.equals("output_video")) {
              timeOutputStreamName = streamName;
            }
          } catch (Exception exception) {
            releaseCameraResources();
            throw BridgeException.gpuResourceError(
                "Unable to create texture", MediaPipeUtils.exceptionToMap(exception));
          }

        } else if (lowerCaseType.equals("proto")) {
          graphRunner.addPacketCallback(
              streamName,
              (packet) -> {
                sendProtoEvent(streamName, packet);
              });

          // Keeps the first proto stream in HashMap iteration order.
          if (protoOutputStreamName == null) {
            protoOutputStreamName = streamName;
          }
        } else {
          releaseCameraResources();
          throw BridgeException.invalidOutputType(
              "Attempting to register an unknown or unsupported output type for camera processing: "
                  + dataType,
              new HashMap() {
                {
                  put("outputs", outputs);
                }
              });
        }
      }
    }

    // At most one hint callback is registered. A proto stream is preferred over a texture stream,
    // and with neither there is none.
    if (protoOutputStreamName != null) {
      addPerformanceHintCallback(protoOutputStreamName);
    } else if (timeOutputStreamName != null) {
      addPerformanceHintCallback(timeOutputStreamName);
    }

    try {
      // The converter is created only after every output is attached, and a failure still goes
      // through the full camera release.
      textureConverter = new GlTextureConverter(eglCore.getContext(), 1);
    } catch (Exception exception) {
      releaseCameraResources();
      throw BridgeException.gpuResourceError(
          "Unable to create texture converter",
          MediaPipeUtils.exceptionToMap(exception));
    }

    // Set camera texture
    try {
      textureConverter.setFlipY(true);
      textureConverter.setConsumer(graphRunner);
      // The texture gets cameraSize[1] and then cameraSize[0], the reverse of the order used to
      // create the camera surface.
      textureConverter.attachSurfaceTexture(
          cameraSurface.surfaceTexture, cameraSize[1], cameraSize[0]);
    } catch (Exception exception) {
      releaseCameraResources();
      throw BridgeException.gpuResourceError(
          "Unable to set camera texture", MediaPipeUtils.exceptionToMap(exception));
    }

    // Start mediapipe
    try {
      graphRunner.start();
    } catch (Exception exception) {
      releaseCameraResources();
      throw BridgeException.graphStartError(
          MediaPipeUtils.exceptionToMap(exception));
    }

    createPerformanceHintSession(1000L * 1000L * 1000L / 30);
    graphRunner.setErrorListener(exception -> sendErrorEvent(exception));

    // Built from cameraSurfaces, so only texture outputs appear, keyed by stream name with the
    // surface entry's id as the value.
    return new HashMap() {
      {
        for (Map.Entry<String, FlutterSurface> entry :
            (Set<Map.Entry<String, FlutterSurface>>) cameraSurfaces.entrySet()) {
          put(entry.getKey(), entry.getValue().surfaceEntry.id());
        }
      }
    };
  }

  /**
   * The event is built even without a listener and is dropped when eventSink is null.
   */
  public final void sendFloatEvent(final String name, final Packet packet) {
    FloatPacketEvent event = new FloatPacketEvent(this, name, packet);
    if (eventSink != null) {
      eventSink.success(event);
    }
  }

  public final void sendProtoEvent(final String name, final Packet packet) {
    ProtoPacketEvent event = new ProtoPacketEvent(this, name, packet);
    if (eventSink != null) {
      eventSink.success(event);
    }
  }

  /**
   * Each step checks for null, so this can run on a partly built camera setup, as the error paths
   * of startCameraProcessing do, and can run again. The converter is detached and the runner
   * stopped before either is closed or released, and the EGL manager goes after both. The graph
   * field, videoSurface and videoJob are not touched.
   */
  public final void releaseCameraResources() {
    if (textureConverter != null) {
      textureConverter.removeConsumer(graphRunner);
      textureConverter.setSurfaceTexture(null, 0, 0);
    }

    if (graphRunner != null) {
      graphRunner.stop();
    }

    if (textureConverter != null) {
      textureConverter.close();
      textureConverter = null;
    }

    if (packetCreator != null) {
      packetCreator = null;
    }

    if (graphRunner != null) {
      graphRunner.release();
      graphRunner = null;
    }

    SurfaceContext.clear();

    if (cameraSurface != null) {
      cameraSurface.release();
      cameraSurface = null;
    }

    for (Map.Entry<String, FlutterSurface> entry :
        (Set<Map.Entry<String, FlutterSurface>>) cameraSurfaces.entrySet()) {
      new StringBuilder().append("Dispose - ").append(entry.getKey());
      entry.getValue().release();
    }
    cameraSurfaces.clear();

    // Clearing restarts every input stream at timestamp 0 for the next graph.
    timestamps.clear();

    if (eglCore != null) {
      eglCore.release();
      eglCore = null;
    }

    if (hintSession != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        hintSession.close();
      }
      hintSession = null;
      // Resetting means the first packet of a later session does not report a duration that spans
      // both sessions.
      lastHintNanos = 0L;
    }
  }

  /**
   * Tears down the mock graph and the video-to-video setup. A MediaPipeException from the mock
   * graph's teardown is caught so the remaining resources are still released. Unlike
   * releaseCameraResources, it leaves timestamps, cameraSurfaces and SurfaceContext alone. The
   * video job is cancelled after the runner and surface are gone, and videoJob becomes null, which
   * makes a later onError return early.
   */
  public final void releaseGraphResources() {
    if (graph != null) {
      try {
        graph.f();
        graph.e();
        graph.o();
      } catch (MediaPipeException exception) {
        exception.getMessage();
      }
      graph = null;
    }

    if (textureConverter != null) {
      textureConverter.removeConsumer(graphRunner);
      textureConverter.setSurfaceTexture(null, 0, 0);
    }

    if (graphRunner != null) {
      graphRunner.stop();
    }

    if (textureConverter != null) {
      textureConverter.close();
      textureConverter = null;
    }

    if (graphRunner != null) {
      graphRunner.release();
      graphRunner = null;
    }

    if (packetCreator != null) {
      packetCreator = null;
    }

    if (videoSurface != null) {
      videoSurface.release();
      videoSurface = null;
    }

    if (videoJob != null) {
      videoJob.cancel();
      videoJob = null;
    }

    if (eglCore != null) {
      eglCore.release();
      eglCore = null;
    }

    if (hintSession != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        hintSession.close();
      }
      hintSession = null;
      lastHintNanos = 0L;
    }
  }

  /**
   * The listener sends completion, progress and errors for one video job to the event channel.
   * With debugInfo, completion sends {"progress": 1.0, "infos": [...]} instead of plain 1.0.
   */
  public ExportListener createTransformationListener(final boolean debugInfo) {
    return new ExportListener() {
      @Override
      public void onComplete(String id, List trackInfoList) {
        final List infos = new ArrayList<>();

        if (trackInfoList != null) {
          for (int i = 0; i < trackInfoList.size(); i++) {
            TrackInfo trackInfo = (TrackInfo) trackInfoList.get(i);
            if (debugInfo) {
              // Uses this class's trackInfoToMap, while onError uses
              // MediaPipeUtils.trackInfoToMap.
              infos.add(trackInfoToMap(trackInfo));
            }
            new StringBuilder()
                .append("Track ")
                .append(i)
                .append("\n  Decoder: ")
                .append(trackInfo.getDecoder())
                .append("\n  Encoder: ")
                .append(trackInfo.getEncoder())
                .append("\n  Duration: ")
                .append(trackInfo.getDuration() / 1000f)
                .append("s");
          }
        }

        if (graphRunner != null) {
          graphRunner.stop();
        }

        // The runner is stopped above and then stopped again inside this release. Afterwards the
        // handler accepts a new start before the completion event is sent.
        releaseGraphResources();

        if (eventSink != null) {
          if (debugInfo) {
            final Map event =
                new HashMap() {
                  {
                    put("progress", 1.0);
                    put("infos", infos);
                  }
                };
            eventSink.success(event);
          } else {
            eventSink.success(1.0);
          }
        }
      }

      @Override
      public void onError(
          final String id, final Throwable error, final List trackInfoList) {
        // videoJob is null once releaseGraphResources has run, for example after
        // cancelVideoProcessing, so errors that follow a cancel are not reported.
        if (videoJob == null) {
          return;
        }
        (BridgeException.videoProcessingError(
                error == null ? "" : error.getMessage(),
                new HashMap() {
                  {
                    put("requestId", id);
                    if (error != null) {
                      put("message", error.getMessage());
                      put("stackTrace", MediaPipeUtils.stackTraceToList(error.getStackTrace()));
                    }
                    if (trackInfoList != null) {
                      for (int i = 0; i < trackInfoList.size(); i++) {
                        // Track entries use keys "track0", "track1" and so on, in list order.
                        put("track" + i, MediaPipeUtils.trackInfoToMap((TrackInfo) trackInfoList.get(i)));
                      }
                    }
                  }
                }))
            .sendTo(eventSink);
      }

      @Override
      public void onStart(String id, List trackInfoList) {}

      @Override
      public void onCancel(String id) {}

      @Override
      public void onProgress(String id, float progress) {
        if (eventSink == null) {
          new StringBuilder()
              .append("TransformationListener -  onProgress (")
              .append(progress)
              .append("): eventSink is null");
          return;
        }
        // Values of 1 or more are not forwarded here. The 1.0 completion value is sent from
        // onComplete.
        if (progress < 1f) {
          eventSink.success(progress);
        }
      }
    };
  }
}
