/*
 * Turns the arguments of one Flutter method call into a fixed camera session setup: preview size,
 * frame-rate range, stabilization mode, recording profile and two flags, with toString giving a
 * one-line summary.
 */
package app.camera;

import io.flutter.plugin.common.MethodCall;

import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.Map;

public class CameraConfig {
    public final Size previewSize;
    public final Range<Integer> fpsRange;

    public final boolean highSpeed;
    public final int stabilizationMode;
    public final RecordingProfile recordingProfile;
    public final boolean recordingFov;

    /**
     * previewSize and fpsRange must be lists holding at least two integers, and recordingProfile
     * must be a map laid out as RecordingProfile(Map) reads it. A missing one of these, or a
     * missing stabilizationMode, fails here on dereference or unboxing.
     */
    public CameraConfig(MethodCall arguments) {
        ArrayList previewParams = arguments.argument("previewSize");
        ArrayList<Integer> fpsParam = arguments.argument("fpsRange");
        Integer stabilizationMode = arguments.argument("stabilizationMode");
        Map recordingProfile = arguments.argument("recordingProfile");
        previewSize = new Size((Integer) previewParams.get(0), (Integer) previewParams.get(1));
        // android.util.Range rejects a lower bound above the upper bound, so a reversed pair such
        // as [30, 15] throws here.
        fpsRange = new Range<Integer>(fpsParam.get(0), fpsParam.get(1));
        // Only an exact Boolean true sets the flag. A missing, null or non-Boolean argument gives
        // false.
        highSpeed = Boolean.TRUE.equals(arguments.argument("highSpeed"));
        this.stabilizationMode = stabilizationMode;
        this.recordingProfile = new RecordingProfile(recordingProfile);
        // The argument key is getRecordingFov, not recordingFov, and toString prints it under that
        // key too.
        recordingFov = Boolean.TRUE.equals(arguments.argument("getRecordingFov"));
    }

    @Override
    public String toString() {

        return "CameraConfig {previewSize: " + previewSize +
                ", fpsRange: " + fpsRange +
                ", highSpeed: " + highSpeed +
                ", stabilizationMode: " + stabilizationMode +
                ", recordingProfile: " + recordingProfile.toString() +
                ", getRecordingFov: " + recordingFov +
                " }";
    }
}
