/*
 * Runs a fixed sequence of library calls inside one Robolectric JUnit test and prints what each
 * returns, so main only has to run the test and turn its outcome into an exit code. The test sets
 * up the device, builds a camera config from a configure call, and feeds two capture results to a
 * FOV calculator. It then drives a real AVC encoder, partly through MediaCodecWrapper, starts
 * coroutines whose continuations print their results, and lists the capture states.
 */
import android.graphics.Rect;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import app.camera.CameraConfig;
import app.camera.CaptureState;
import app.camera.FovCalculator;
import app.camera.RecordingProfile;
import app.cameradevice.Camera2Device;
import app.cameradevice.CameraManagerProvider;
import app.codec.MediaCodecWrapper;

import coroutine.SafeResumeKt;

import host.FlutterHost;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the library calls under Robolectric (the Android host) and prints each result. */
public class LibraryCalls {
  public static void main(String[] args) {
    // JUnitCore runs the Robolectric test class; the exit code is 0 only when every test passed.
    System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
  }

  /** Prints the result the coroutine completes with. */
  static Continuation<Object> printer(String name) {
    // The context is empty and resumeWith prints whatever result object arrives, whether a value
    // or a failure.
    return new Continuation<Object>() {
      public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
      }

      public void resumeWith(Object result) {
        System.out.println(name + " completed with " + result);
      }
    };
  }

  @RunWith(RobolectricTestRunner.class)
  public static class Run {
    @Test
    public void run() throws Exception {
      // Comes first so that the calls below run against the device it prepares.
      FlutterHost.setUpDevice();

      // Each list is copied into an ArrayList so the arguments hold mutable lists. The recording
      // profile is camera 0's 720p CamcorderProfile, passed in as its map form.
      CameraConfig config = new CameraConfig(new MethodCall("configure", FlutterHost.map(
          "previewSize", new ArrayList<>(List.of(1280, 720)), "fpsRange", new ArrayList<>(List.of(30, 30)),
          "stabilizationMode", 1, "highSpeed", false,
          "recordingProfile", new RecordingProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_720P)).toMap())));
      System.out.println(config);
      FovCalculator fov = new FovCalculator(config,
          new Camera2Device("0", CameraManagerProvider.getCameraManager(RuntimeEnvironment.getApplication())));
      // The first result covers the full 4000x3000 rectangle at 4.0; the second is centred,
      // 3500-500 = 3000 by 2625-375 = 2250, three quarters of each side, at 6.0 with null as its
      // last argument.
      fov.addResult(4.0f, 0.5f, new Rect(0, 0, 4000, 3000), 1);
      fov.addResult(6.0f, 1.0f, new Rect(500, 375, 3500, 2625), null);
      System.out.println("FovCalculator.getFovData: " + fov.getFovData());

      MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
      MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
      format.setInteger(MediaFormat.KEY_BIT_RATE, 1_000_000);
      // The null surface and crypto arguments make it a plain buffer-fed encoder.
      codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      // The codec must be configured and started before buffers can be dequeued from it.
      codec.start();
      MediaCodecWrapper wrapper = new MediaCodecWrapper(codec);
      // A timeout of 0 returns at once instead of waiting for a free buffer.
      int index = codec.dequeueInputBuffer(0);
      codec.getInputBuffer(index).put(new byte[] {1, 2, 3, 4});
      // Queues the four bytes at offset 0 with a timestamp of 33000 us and no flags.
      wrapper.queueInput(index, 0, 4, 33_000, 0);
      Bundle parameters = new Bundle();
      parameters.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, 500_000);
      wrapper.setParameters(parameters);
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      // Busy-waits with a zero timeout: negative returns are status codes, and only a buffer index
      // of 0 or more fills info with that buffer's size and timestamp.
      while (codec.dequeueOutputBuffer(info, 0) < 0) {
        // The first answers tell of the output format.
      }
      // The bit rate in this line is the value requested above, not one read back from the codec.
      System.out.println("MediaCodecWrapper: the encoder gave " + info.size + " bytes at " + info.presentationTimeUs + " us, bit rate set to 500000");
      // Runs last, after the output has been read.
      codec.release();

      // The block ignores its continuation and returns a greeting built from the receiver.
      SafeResumeKt.startWithReceiver((receiver, continuation) -> "hello, " + receiver, "coroutine", printer("startWithReceiver"), null);
      try {
        // This continuation's getContext throws, and the catch shows whether that exception
        // escapes startWithReceiver.
        SafeResumeKt.startWithReceiver((receiver, continuation) -> receiver, "x", new Continuation<Object>() {
          public CoroutineContext getContext() {
            throw new IllegalStateException("no context");
          }

          public void resumeWith(Object result) {
            System.out.println("failing startWithReceiver completed with " + result);
          }
        }, null);
      } catch (IllegalStateException e) {
        System.out.println("failing startWithReceiver rethrew " + e);
      }
      // Both arguments are printers, so each continuation reports what it receives.
      SafeResumeKt.startCancellable(printer("startCancellable"), printer("startCancellable's completion"));

      System.out.println("CaptureState.getAll: " + Arrays.toString(CaptureState.getAll()));
    }
  }
}
