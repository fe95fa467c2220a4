/*
 * Robolectric tests for the field-of-view calculation and CaptureState ordering. The fovs helper
 * builds a CameraConfig through a "configure" method call whose recording profile is a 720p
 * profile with only its size replaced, creates a FovCalculator for camera "0", feeds it one result
 * with a 4000x3000 sensor area, and returns the first horizontal and vertical angles. The main
 * test checks that a 4:3 sensor's angles are cropped to the recording's aspect ratio.
 */
package app.camera;

import static host.FlutterHost.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.media.CamcorderProfile;

import app.cameradevice.Camera2Device;
import app.cameradevice.CameraManagerProvider;

import host.FlutterHost;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraLibraryTest {
  /** FOVs of a full 4:3 sensor area recorded at the given size: [horizontal, vertical] degrees. */
  float[] fovs(int width, int height) throws Exception {
    // Camera 0's 720p profile, turned into a map so the width and height can be replaced.
    HashMap profile = new RecordingProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_720P)).toMap();
    profile.put("width", width);
    profile.put("height", height);
    CameraConfig config = new CameraConfig(new MethodCall("configure", map(
        "previewSize", new ArrayList<>(List.of(1280, 720)), "fpsRange", new ArrayList<>(List.of(30, 30)),
        "stabilizationMode", 0, "recordingProfile", profile)));
    FovCalculator calculator = new FovCalculator(config,
        new Camera2Device("0", CameraManagerProvider.getCameraManager(RuntimeEnvironment.getApplication())));
    // The 0.5 comes back as the focus distance and the 1 as the stabilization mode, as the
    // assertions below check.
    calculator.addResult(4f, 0.5f, new Rect(0, 0, 4000, 3000), 1);

    Map fov = calculator.getFovData();
    assertEquals(1, fov.get("stabilizationMode"));
    assertEquals(List.of(0.5f), fov.get("focusDistances"));
    return new float[] {(Float) ((List) fov.get("horizontalFovs")).get(0), (Float) ((List) fov.get("verticalFovs")).get(0)};
  }

  @Test
  public void fovIsCroppedToTheRecordingAspectRatio() throws Exception {
    // Device setup has to run before any fovs call.
    FlutterHost.setUpDevice();
    // A wider recording keeps the sensor's width, a narrower one its height.
    assertArrayEquals(new float[] {77.32f, 48.46f}, fovs(1280, 720), 0.01f);
    // 720x960 is narrower than 4:3, so the full 61.93 degrees vertical stays and the horizontal
    // angle shrinks to 48.46.
    assertArrayEquals(new float[] {48.46f, 61.93f}, fovs(720, 960), 0.01f);
    // 640x480 is already 4:3, so both full angles come back.
    assertArrayEquals(new float[] {77.32f, 61.93f}, fovs(640, 480), 0.01f);
  }

  @Test
  public void captureStatesInOrder() {
    // getAll must list the states in declaration order.
    assertArrayEquals(CaptureState.values(), CaptureState.getAll());
  }
}
