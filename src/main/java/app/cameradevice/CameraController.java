package app.cameradevice;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;

import java.util.List;

/**
 * The properties of one camera that camera info and FOV calculation read.
 */
public interface CameraController {
    int getHardwareLevel();

    StreamConfigurationMap getStreamConfigurationMap();

    Range[] getFpsRanges();

    boolean isHighSpeedVideoSupported();

    List<Integer> getStabilizationModes();

    boolean hasTorch();

    SizeF getSensorSize();

    Size getPixelArraySize();
}
