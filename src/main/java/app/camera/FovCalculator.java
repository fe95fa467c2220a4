/*
 * Collects per-frame results through addResult and turns each focal length into horizontal and
 * vertical fields of view in degrees. Three lists are kept in parallel: focal lengths, focus
 * distances and active crop areas. For each result, getFovData finds the part of the physical
 * sensor that the crop covers and trims it to the recording's aspect ratio. It then applies
 * 2·atan(size / (2·focal length)). The session's recording size and the controller's sensor size
 * and pixel array size feed that computation.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Size;
import android.util.SizeF;

import app.cameradevice.CameraController;

import java.util.ArrayList;
import java.util.HashMap;

public class FovCalculator {
    public final CameraConfig sessionConfig;
    public final CameraController characteristics;
    public ArrayList focalLengths = new ArrayList();
    public ArrayList focusDistances = new ArrayList();
    public ArrayList activeAreas = new ArrayList();
    public int stabilizationMode = 0;

    public FovCalculator(CameraConfig cameraConfig, CameraController cameraCharacteristics) {
        sessionConfig = cameraConfig;
        characteristics = cameraCharacteristics;
    }

    public static int getStabilizationMode(FovCalculator calculator) {
        return calculator.stabilizationMode;
    }

    public static ArrayList getFocusDistances(FovCalculator calculator) {
        return calculator.focusDistances;
    }

    /**
     * Appends one entry to each of the three lists, so index i in each refers to the same result.
     * A null stabilization keeps the last non-null value, which starts at 0.
     */
    public void addResult(float focalLength, float focusDistance, Rect activeArea, Integer streamingStabilization) {
        focalLengths.add(focalLength);
        focusDistances.add(focusDistance);
        activeAreas.add(activeArea);
        if (streamingStabilization != null) {
            stabilizationMode = streamingStabilization;
        }
    }

    /**
     * Worked example: a 1920x1080 recording has aspect 1.778. Take a 4000x3000 crop on a 4000x3000
     * array of a 6.4x4.8 sensor at focal length 4. Height is scaled by 1.333/1.778 = 0.75, giving
     * 3.6. Then horizontal = 2·atan(6.4/8) ≈ 77.3° and vertical = 2·atan(3.6/8) ≈ 48.5°. Sensor
     * size and focal length must share one unit.
     */
    public HashMap getFovData() {
        final ArrayList horizontalFovs = new ArrayList();
        final ArrayList verticalFovs = new ArrayList();

        Size videoSize = sessionConfig.recordingProfile.size;
        new StringBuilder()
                .append("Recording size: ").append(videoSize.getWidth()).append("x").append(videoSize.getHeight());
        SizeF sensorSize = characteristics.getSensorSize();
        Size activeArraySize = characteristics.getPixelArraySize();
        // Aspect ratio of the recording
        final float aspectRatio = (float) videoSize.getWidth() / videoSize.getHeight();


        // The loop is bounded by focalLengths, so activeAreas must be at least as long, which
        // addResult keeps true. With no results, both FOV lists come back empty.
        for (int i = 0; i < focalLengths.size(); i++) {
            // for every focalLength (aka zoom).
            final float focalLength = (float) focalLengths.get(i);
            final Rect activeArea = (Rect) activeAreas.get(i);
            // Aspect ratio of the active area.


            final float activeAreaAspectRatio = (float) activeArea.width() / activeArea.height();
            // Part of the sensor that is seen by the camera, relative to the whole array
            SizeF viewedSensorSize = new SizeF((float) activeArea.width() / activeArraySize.getWidth(), (float) activeArea.height() / activeArraySize.getHeight());

            // Calculate the viewed sensor size (active part of the sensor only)
            float viewedWidth = (sensorSize.getWidth() * viewedSensorSize.getWidth());
            float viewedHeight = (sensorSize.getHeight() * viewedSensorSize.getHeight());

            // Crop the viewed size to the recording's aspect ratio: a wider recording loses height,
            // a narrower one loses width
            if (aspectRatio > activeAreaAspectRatio) {
                float scaleFactor = activeAreaAspectRatio / aspectRatio;
                viewedHeight = viewedHeight * scaleFactor;

            } else if (aspectRatio < activeAreaAspectRatio) {
                float scaleFactor = aspectRatio / activeAreaAspectRatio;
                viewedWidth = viewedWidth * scaleFactor;
            }

            // Calculate the FOV based on the focalLength
            float horFov = (float) (2.0f * Math.atan(viewedWidth / (focalLength * 2)));
            float verFov = (float) (2.0f * Math.atan(viewedHeight / (focalLength * 2)));

            // Radians to degrees
            horizontalFovs.add((float) (horFov * 57.29577951308232));
            verticalFovs.add((float) (verFov * 57.29577951308232));

        }

        // focusDistances is the live list from this calculator, not a copy, while the two FOV
        // lists are new on each call.
        return new HashMap() {{
            put("stabilizationMode", getStabilizationMode(FovCalculator.this));
            put("horizontalFovs", horizontalFovs);
            put("verticalFovs", verticalFovs);
            put("focusDistances", getFocusDistances(FovCalculator.this));
        }};
    }
}
