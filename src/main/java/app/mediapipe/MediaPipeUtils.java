/*
 * Stateless static helpers for a MediaPipe bridge: they turn exceptions, stack traces and track
 * metadata into plain maps that can travel to Dart, check required call arguments, and probe the
 * device for display size, OpenGL ES version and camera hardware level. createPacketConverter maps
 * a lower-cased type name to a lambda that calls one of the typed packet helpers near the end.
 * Each of those helpers casts the untyped incoming value to the expected Java type before handing
 * it to the AndroidPacketCreator. The class is abstract and has only static members, so it is used
 * without instances.
 */
package app.mediapipe;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;

import app.packets.PacketConverter;

import com.google.mediapipe.framework.AndroidPacketCreator;
import com.google.mediapipe.framework.MediaPipeException;
import com.google.mediapipe.framework.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import media.track.TrackInfo;

/** Utility class to manage MediaPipe configuration data. */
public abstract class MediaPipeUtils {
    public static ArrayList<String> stackTraceToList(
        StackTraceElement[] stackTrace
    ) {
        // Converts each frame with StackTraceElement.toString and keeps the original order, giving
        // strings that can be serialized.
        String[] lines = Stream.of(stackTrace)
            .map(element -> element.toString())
            .toArray(length -> newStringArray(length));
        // Copies the fixed-size Arrays.asList view into a new ArrayList, so callers get a
        // resizable list.
        return new ArrayList<String>(
            Arrays.asList(lines)
        );
    }

    public static HashMap trackInfoToMap(TrackInfo trackInfo) {
        return new HashMap() {{
            this.put("decoder", trackInfo.getDecoder());
            this.put("encoder", trackInfo.getEncoder());

            // The duration is divided by 1000 as a float and suffixed with "s": 2500 becomes
            // "2.5s", and an unset duration of -1 shows as "-0.001s".
            this.put("duration", trackInfo.getDuration() / 1000f + "s");

            // MediaFormat.getFeatures exists only from API 29 (Q), so both format entries are left
            // out on older devices; targetFormat is also skipped when none was set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.put("sourceFormat", String.join(", ", trackInfo.getSourceFormat().getFeatures()));
                if (trackInfo.getTargetFormat() != null) {
                    this.put("targetFormat", String.join(", ", trackInfo.getTargetFormat().getFeatures()));
                }
            }
        }};
    }

    /**
     * A key mapped to null counts the same as an absent key; either way it throws MALFORMED_API
     * with the missing key and the full argument map as details.
     */
    public static Object requireInput(Map inputMap, String inputKey)
        throws BridgeException {
        Object input = inputMap.get(inputKey);
        if (input != null) {
            return input;
        }
        throw BridgeException.malformedApi(
            "Missing required input argument " + inputKey,
            new HashMap() {{
                put("missing_argument", inputKey);
                put("provided_arguments", inputMap);
            }}
        );
    }

    /**
     * Returns the larger window dimension as width and the smaller as height, whatever the current
     * orientation; a 1080x2340 portrait window gives Size(2340, 1080).
     */
    public static Size getMaxDisplaySize(Activity activity) {
        int screenWidth;
        int screenHeight;

        // API 30 (R) and later read the maximum window bounds; older versions fall back to the
        // deprecated Display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect windowRect = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
            screenWidth = windowRect.width();
            screenHeight = windowRect.height();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        }

        // A square window takes the second branch, which gives the same size either way.
        if (screenWidth > screenHeight) {
            return new Size(screenWidth, screenHeight);
        }
        return new Size(screenHeight, screenWidth);
    }

    /**
     * Returns the message and stack trace of the given exception as mutable hash map.
     *
     * If the exception is a {@link MediaPipeException}, it also returns the status
     * code and description of the exception.
     */
    public static HashMap exceptionToMap(Exception e) {
        HashMap errorDetails;
        // Both branches put message, which may be null for plain exceptions, and stackTrace; the
        // MediaPipe branch adds statusCode, sent as an enum ordinal int, and statusDescription.
        if (e instanceof MediaPipeException) {
            MediaPipeException mpException = (MediaPipeException)e;
            errorDetails = new HashMap() {{
                this.put("statusCode", mpException.a().ordinal());
                this.put("statusDescription", mpException.a().a());
                this.put("message", mpException.b());
                this.put("stackTrace", stackTraceToList(e.getStackTrace()));
            }};
        } else {
            new StringBuilder().append("No special handling for exception ").append(e.getClass().getSimpleName());
            errorDetails = new HashMap() {{
                this.put("message", e.getMessage());
                this.put("stackTrace", stackTraceToList(e.getStackTrace()));
            }};
        }
        return errorDetails;
    }


    /** Reads the device configuration to get the supported gl es version. */
    @SuppressWarnings("deprecation")
    public static int getGlEsVersion(
        Context context) {
        ActivityManager activityManager =
            (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        int glEsVersion =
            activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
        // A zero reqGlEsVersion is replaced by 0x10000. The value packs the major version in the
        // upper 16 bits and the minor in the lower, so 0x30002 is 3.2.
        if (glEsVersion != 0x00000) {
            return glEsVersion;
        }

        // Defaults to 1.0
        return 0x10000;
    }

    public static PacketConverter createPacketConverter(
        AndroidPacketCreator packetCreator, String type) {
        // Matching ignores case, so "Int32" and "INT32" both select int32Packet, and an
        // unrecognised name returns null rather than throwing. Each lambda captures packetCreator
        // and casts only when applied, so data of the wrong type fails at that point, not here.
        String lowerType = type.toLowerCase();
        if (lowerType.equals("bool")) {
            return (data -> boolPacket(packetCreator, data));
        } else if (lowerType.equals("string")) {
            return (data -> stringPacket(packetCreator, data));
        } else if (lowerType.equals("bytearray")) {
            return (data -> byteArrayPacket(packetCreator, data));
        } else if (lowerType.equals("int32")) {
            return (data -> int32Packet(packetCreator, data));
        } else if (lowerType.equals("int32array")) {
            return (data -> int32ArrayPacket(packetCreator, data));
        } else if (lowerType.equals("float32")) {
            return (data -> float32Packet(packetCreator, data));
        } else if (lowerType.equals("float32array")) {
            return (data -> float32ArrayPacket(packetCreator, data));
        }
        return null;
    }

    /** Tests if the gles version is at least 3.1. */
    public static boolean supportsGles31(Context context) {
        int glEsVersion = getGlEsVersion(context);
        // In packed form 0x30001 is 3.1, so 3.0 (0x30000) is rejected and 3.2 (0x30002) is
        // accepted.
        if (glEsVersion < 0x30001) {
            // The target GLES version is less than the minimal supported version
            new StringBuilder().append("GLES Version below 3.1: ").append(String.format("0x%05X", glEsVersion));
            return false;
        }

        return true;
    }

    /**
     * Returns true if {@code selected} equals {@code current} or comes before
     * it in the ordered list of hardware levels.
     */
    public static boolean isPreferredLevel(int current, int selected) {
        // LEGACY, EXTERNAL, LIMITED, FULL, LEVEL_3
        int[] orderedHardwareLevels =
            {CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3};
        // Walks the levels from LEGACY to LEVEL_3 and answers by whichever of selected and current
        // comes first. With current FULL, selected LIMITED is met first and returns true, while
        // selected LEVEL_3 meets FULL first and returns false. If only one value is in the list,
        // the result is true exactly when that one is selected; if neither is, it is false.
        if (selected == current) {
            return true;
        }
        for (int hardwareLevel : orderedHardwareLevels) {
            if (hardwareLevel == selected) {
                return true;
            } else if (hardwareLevel == current) {
                return false;
            }
        }
        return false;
    }

    public static boolean isPixel4a() {
        return Build.BRAND.equals("google") && Build.MODEL.equals("Pixel 4a");
    }

    /** Tests if a size fits in another size. */
    public static boolean fitsWithin(Size first, Size second) {
        // Width and height are compared separately with no rotation, so 1920x1080 does not fit
        // within 1080x1920.
        return first.getWidth() <= second.getWidth() && first.getHeight() <= second.getHeight();
    }

    /**
     * Each helper below casts the untyped data to the single Java type its packet kind takes; a
     * value of another type throws ClassCastException.
     */
    public static Packet boolPacket(AndroidPacketCreator packetCreator, Object data) {
        return packetCreator.a((Boolean)data);
    }

    public static Packet stringPacket(AndroidPacketCreator packetCreator, Object data) {
        return packetCreator.i((String)data);
    }

    public static Packet byteArrayPacket(AndroidPacketCreator packetCreator, Object data) {
        return packetCreator.b((byte[])data);
    }

    public static Packet int32Packet(AndroidPacketCreator packetCreator, Object data) {
        return packetCreator.g((Integer)data);
    }

    public static Packet int32ArrayPacket(AndroidPacketCreator packetCreator, Object data) {
        return packetCreator.h((int[])data);
    }

    public static Packet float32Packet(AndroidPacketCreator packetCreator, Object data) {
        // float32 data must arrive as a Double; it is narrowed to float before the packet is
        // created.
        return packetCreator.c(((Double)data).floatValue());
    }

    public static Packet float32ArrayPacket(AndroidPacketCreator packetCreator, Object data) {
        return packetCreator.d((float[])data);
    }

    public static void logCameraLevel(String prefix, int deviceLevel) {
        if (deviceLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
            && deviceLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
            && deviceLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
            && deviceLevel != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
            new StringBuilder().append("Camera hardware level: UNKNOWN (").append(deviceLevel).append(")");
        }
    }

    /**
     * Serves as the array generator in stackTraceToList's toArray call.
     */
    public static String[] newStringArray(int length) {
        return new String[length];
    }
}
