/*
 * Runs the plug-in's video-file processing end to end through FlutterHost on a Robolectric device.
 * Each test gets a fresh host and a temporary .mp4 registered as a 640 by 480 track, starts
 * processing over the method channel and checks the Replies that land in host.events, polling with
 * FlutterHost.await because other threads add them.
 */
package app.mediapipe;

import static host.FlutterHost.METHODS;
import static host.FlutterHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import host.FlutterHost;
import host.FlutterHost.Reply;
import host.ShadowTimedExtractor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.track.TrackInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTimedExtractor.class)
public class VideoProcessingTest {
  FlutterHost host;
  File input;
  File output;

  @Before
  public void attach() throws Exception {
    FlutterHost.setUpDevice();
    host = new FlutterHost();
    host.attach();
    input = File.createTempFile("input", ".mp4");
    output = new File(input.getPath() + ".out.mp4");
    FlutterHost.registerVideo(input.getPath(), 640, 480);
  }

  /**
   * Builds the arguments as the engine decodes them; the one-byte graph config is there because
   * Graph.i rejects a null or empty config.
   */
  Reply start(String inputPath, boolean debugInfo) {
    HashMap<String, Object> args = map("graph_config_bytes", new byte[] {1}, "input_side_packets", map(),
        "inputs", map("video", map("input_video", map("size", new int[] {640, 480}, "fps", 30, "rotation", 90, "path", inputPath))),
        "outputs", map("video", map("output_video", map("size", new int[] {640, 480}, "path", output.getPath()))));
    args.put("debug_info", debugInfo);
    return host.call(METHODS, "startVideoProcessing", args);
  }

  /**
   * A synchronized list must still be locked while it is streamed, as other threads add events.
   * equals sees the boxed type: Float 0.5f never matches Double 0.5.
   */
  boolean hasEvent(Object value) {
    synchronized (host.events) {
      return host.events.stream().anyMatch(event -> value.equals(event.value));
    }
  }

  @Test
  public void videoFileThroughTheGraphShowsProgressUntilCancelled() throws Exception {
    assertEquals(true, start(input.getPath(), true).value);
    // The track lasts 1,000,000 µs and ShadowTimedExtractor stamps the sample after n advances at
    // n times 100,000 µs, so 0.5 lines up with the fifth.
    assertTrue(FlutterHost.await(() -> hasEvent(0.5f)));
    assertTrue(output.exists());

    MediapipeHandler handler = host.plugin.cameraHandler;
    // Taken before cancelling so the worker can still be joined after the cancel call.
    Thread job = handler.videoJob.thread;
    assertEquals(true, host.call(METHODS, "cancelVideoProcessing", null).value);
    assertNull(handler.graphRunner);
    assertNull(handler.videoSurface);
    job.join(5000);
    assertFalse(output.exists());
    assertFalse(hasEvent(1.0));
  }

  @Test
  public void completionReleasesTheGraphAndSendsOne() throws Exception {
    start(input.getPath(), true);
    MediapipeHandler handler = host.plugin.cameraHandler;
    TrackInfo track = new TrackInfo();
    track.setDecoder("avc.decoder");
    track.setEncoder("avc.encoder");
    track.setDuration(1500);
    // Calls the listener directly with one 1500 ms track; with true the event is a map of progress
    // and per-track infos, with false a bare 1.0.
    handler.createTransformationListener(true).onComplete("job", List.of(track));
    FlutterHost.idle();
    assertNull(handler.graphRunner);
    assertNull(handler.videoJob);
    assertTrue(hasEvent(map("progress", 1.0,
        "infos", List.of(map("duration_ms", 1500, "decoder", "avc.decoder", "encoder", "avc.encoder")))));

    handler.createTransformationListener(false).onComplete("job", List.of(track));
    FlutterHost.idle();
    assertTrue(hasEvent(1.0));
  }

  @Test
  public void videoErrors() throws Exception {
    assertEquals("VIDEO_READ_ERROR", start(input.getPath() + ".missing", false).code);
    assertEquals("INVALID_INPUTS", host.call(METHODS, "startVideoProcessing",
        map("inputs", map("camera", map()), "outputs", map(), "input_side_packets", map())).code);

    // 10 free blocks out of 100 replace the million from setUpDevice, so processing fails for lack
    // of space.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
    assertEquals(true, start(input.getPath(), false).value);
    assertTrue(FlutterHost.await(() -> host.events.size() > 1));
    Reply error = host.events.get(1);
    assertEquals("VIDEO_PROCESSING_ERROR", error.code);
    assertTrue(error.message.startsWith("Insufficient space"));
    assertFalse(output.exists());
  }
}
