/*
 * Tests ExportTask's progress reporting and its error for an empty input list, using a listener
 * that records every callback in order in calls. The report helper makes a track that always
 * reports running, attaches it to a task, and runs updateProgress once per progress value.
 */
package app.export;

import static org.junit.Assert.assertEquals;

import error.ExportException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transcode.ExtractedTrack;

@RunWith(RobolectricTestRunner.class)
public class ExportTaskTest {
  final List<Object> calls = new ArrayList<>();

  final ExportListener listener = new ExportListener() {
    public void onStart(String taskId, List tracks) {
      calls.add("start");
    }

    public void onError(String taskId, Throwable throwable, List tracks) {
      calls.add(throwable);
    }

    public void onComplete(String taskId, List tracks) {
      calls.add("complete");
    }

    public void onCancel(String taskId) {
      calls.add("cancel");
    }

    public void onProgress(String id, float progress) {
      calls.add(progress);
    }
  };

  /** Polls a track at each progress value; returns the reported values. */
  List<Object> report(int progressInterval, float... progress) throws Exception {
    // Null codecs and resources are enough, because getState is overridden and never touches them.
    ExtractedTrack track = new ExtractedTrack(0, null, null, null, null, null, null) {
      @Override
      public int getState() {
        return STATE_RUNNING;
      }
    };
    ExportTask task = new ExportTask("task", new ArrayList(), progressInterval, listener);
    task.extractedTracks = List.of(track);
    // One entry in trackList makes the task count a single track.
    task.trackList.addTrack(null);
    for (float value : progress) {
      track.progress = value;
      task.updateProgress();
    }
    return calls;
  }

  @Test
  public void progressIsReportedInIntervalSteps() throws Exception {
    // Interval 4 means steps of 0.25: 0.1 is below the first step, while 0.3 and 0.74 fall in
    // steps already reported, so only 0.25, 0.5 and 0.75 are sent.
    assertEquals(List.of(0.25f, 0.5f, 0.75f), report(4, 0.1f, 0.25f, 0.3f, 0.5f, 0.74f, 0.75f));
    // calls collects across report runs.
    calls.clear();
    // Interval 0 reports each change, but the repeated 0.1 only once.
    assertEquals(List.of(0.1f, 0.2f), report(0, 0.1f, 0.1f, 0.2f));
  }

  @Test
  public void noTracksFound() {
    // With no inputs, run reports only the NO_TRACKS_FOUND error, carrying the task id, and no
    // start or complete.
    new ExportTask("task", new ArrayList(), 0, listener).run();
    ExportException error = (ExportException) calls.get(0);
    assertEquals(ExportException.ErrorCode.NO_TRACKS_FOUND, error.errorCode);
    assertEquals("task", error.taskId);
    assertEquals(1, calls.size());
  }
}
