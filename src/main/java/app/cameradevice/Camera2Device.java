/*
 * Answers CameraController's questions from one camera's CameraCharacteristics, fetched once in
 * the constructor. Each getter looks up a single key. The getters for capabilities, stabilization
 * modes and torch turn a missing key into false or an empty list; the others return the lookup as
 * it is.
 */
package app.cameradevice;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera's properties, read from its Camera2 characteristics.
 */
public class Camera2Device implements CameraController {
    /**
     * Read once and never refreshed, so later changes on the camera side are not seen.
     */
    public final CameraCharacteristics characteristics;

    public Camera2Device(String cameraId, CameraManager cameraManager) throws CameraAccessException {
        // Throws CameraAccessException when the manager cannot read the camera.
        characteristics = cameraManager.getCameraCharacteristics(cameraId);
    }

    @Override
    public int getHardwareLevel() {
        // The Integer is unboxed, so the key must be present.
        return characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
    }

    @Override
    public StreamConfigurationMap getStreamConfigurationMap() {
        return characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    }

    @Override
    public Range[] getFpsRanges() {
        return characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
    }

    @Override
    public boolean isHighSpeedVideoSupported() {
        // Scans the capability array for the constrained high-speed video value; an absent array
        // means false.
        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities != null) {
            for (int capability : capabilities) {
                if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<Integer> getStabilizationModes() {
        List<Integer> modes = new ArrayList<>();
        // A missing key gives an empty list rather than null.
        int[] available = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (available != null) {
            for (int mode : available) {
                modes.add(mode);
            }
        }
        return modes;
    }

    @Override
    public boolean hasTorch() {
        // Boolean.TRUE.equals treats a missing value as false.
        return Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    @Override
    public SizeF getSensorSize() {
        // Returns the lookup as it is, which may be null when the key is missing.
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
    }

    @Override
    public Size getPixelArraySize() {
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
    }
}
