/*
 * Carries an error code, a human-readable message and a details object that together describe one
 * failure to report to Dart. Each static factory fixes the code string, and graphAlreadyRunning,
 * graphProcessingError, graphStartError and invalidGraphConfig also fix the message, so callers
 * choose a failure kind by method instead of spelling the code. Once built, the same three fields
 * go unchanged either to a pending method call through replyTo or to an event-channel sink through
 * sendTo. The receiver therefore sees the same error triple whichever channel carries it.
 */
package app.mediapipe;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * Exceptions that are reported back to dart.
 *
 * This generates an error response for a method call or emits an error
 * on the event channel.
 */
public class BridgeException extends Exception {
    /**
     * Machine-readable identifier that the Dart side can match on; every factory below sets it to
     * a fixed upper-case constant such as GRAPH_NOT_RUNNING.
     */
    public final String code;

    /**
     * Human-readable text that sendTo and replyTo pass as the error message.
     */
    public final String message;

    /**
     * Payload of any type, such as the map built by MediaPipeUtils.exceptionToMap; it is passed
     * through as given.
     */
    public final Object details;

    public BridgeException(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public static BridgeException cameraInitFailed(
        String message, Object details
    ) {
        return new BridgeException("CAMERA_INIT_FAILED", message, details);
    }

    public static BridgeException gpuResourceError(
        String message, Object details
    ) {
        return new BridgeException("GPU_RESOURCE_ERROR", message, details);
    }

    /**
     * Details name the kind of graph that holds the single active slot: true yields
     * {running_graph: camera} and false yields {running_graph: video}, built with a double-brace
     * anonymous HashMap subclass.
     */
    public static BridgeException graphAlreadyRunning(boolean usesCamera) {
        return new BridgeException(
            "GRAPH_ALREADY_RUNNING",
            "Another graph is already running. Only one graph can be active.",
            new HashMap() {{
                put("running_graph", usesCamera ? "camera" : "video");
            }}
        );
    }

    public static BridgeException graphNotRunning(
        String message, Object details
    ) {
        return new BridgeException("GRAPH_NOT_RUNNING", message, details);
    }

    /**
     * The code and message are both fixed here; only details vary from call to call.
     */
    public static BridgeException graphProcessingError(Object details) {
        return new BridgeException(
            "GRAPH_PROCESSING_ERROR",
            "An error occured while processing",
            details
        );
    }

    public static BridgeException graphStartError(Object details) {
        return new BridgeException(
            "GRAPH_START_ERROR",
            "Start of mediapipe graph failed",
            details
        );
    }

    public static BridgeException invalidGraphConfig(Object details) {
        return new BridgeException(
            "INVALID_GRAPH_CONFIG",
            "Unable to parse given bytes as valid graph config",
            details
        );
    }

    public static BridgeException invalidInputs(
        String message, Object details
    ) {
        return new BridgeException("INVALID_INPUTS", message, details);
    }

    public static BridgeException invalidOutputs(
        String message, Object details
    ) {
        return new BridgeException("INVALID_OUTPUTS", message, details);
    }

    public static BridgeException invalidPacketType(
        String message, Object details
    ) {
        return new BridgeException("INVALID_PACKET_TYPE", message, details);
    }

    public static BridgeException invalidOutputType(
        String message, Object details
    ) {
        return new BridgeException("INVALID_OUTPUT_TYPE", message, details);
    }

    public static BridgeException malformedApi(String message, Object details) {
        return new BridgeException("MALFORMED_API", message, details);
    }

    public static BridgeException minOpenGlEsVersionNotSupported(
        String message, Object details
    ) {
        return new BridgeException(
            "MIN_OPENGL_ES_VERSION_NOT_SUPPORTED", message, details
        );
    }

    public static BridgeException unhandledError(
        String message, Object details
    ) {
        return new BridgeException("UNHANDLED_ERROR", message, details);
    }

    public static BridgeException videoProcessingError(
        String message, Object details
    ) {
        return new BridgeException("VIDEO_PROCESSING_ERROR", message, details);
    }

    public static BridgeException videoReadError(
        String message, Object details
    ) {
        return new BridgeException("VIDEO_READ_ERROR", message, details);
    }

    /**
     * Emits this error on an event channel sink through its error method error(code, message,
     * details).
     */
    public void sendTo(EventChannel.EventSink sink) {
        new StringBuilder().append(this.code).append(": ").append(this.message).append("\n  Details: ").append(this.details);
        sink.error(this.code, this.message, this.details);
    }

    /**
     * Completes a pending method call with an error that carries the same three fields. A
     * MethodChannel.Result is answered once, so this should be the only reply for that call.
     */
    public void replyTo(MethodChannel.Result result) {
        new StringBuilder().append(this.code).append(": ").append(this.message).append("\n  Details: ").append(this.details);
        result.error(this.code, this.message, this.details);
    }
}
