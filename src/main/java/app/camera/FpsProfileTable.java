/*
 * Builds, for one camera, a table of capture options keyed by the upper bound of each frame-rate
 * range. The constructor first creates the groups from the normal ranges and, if asked, the
 * high-speed ranges, because addPreviewSize and addRecordingProfile only fill groups that already
 * exist. Surface sizes that pass fitsWithin against maxSize become preview sizes, and recording
 * profiles from EncoderProfiles (API 31 and up) or legacy CamcorderProfile become per-group maps
 * with a rescaled bitrate. A last pass fills groups still lacking either from fallbacks and drops
 * the groups it cannot fill.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.mediapipe.MediaPipeUtils;

public class FpsProfileTable {
  /**
   * Shared state of every method here: the key is a range's upper fps bound, and the value holds
   * that group's mode, ranges, sizes and recording profile maps.
   */
  public HashMap<Integer, CameraCapabilities> fpsGroups = new HashMap();

  public FpsProfileTable(
      int cameraId,
      boolean skipRecorderSizes,
      boolean includeHighSpeed,
      Size maxSize,
      Range<Integer>[] fpsRanges,
      StreamConfigurationMap configMap) {
    int rangeCount = fpsRanges.length;

    for (int index = 0; index < rangeCount; ++index) {
      // Normal ranges go in before high-speed ones, so an upper bound that appears in both lists
      // keeps a normal group and addRange then skips the high-speed range.
      this.addRange(fpsRanges[index], false);
    }

    if (includeHighSpeed) {
      Range[] highSpeedRanges = configMap.getHighSpeedVideoFpsRanges();
      int highSpeedCount = highSpeedRanges.length;

      for (int index = 0; index < highSpeedCount; ++index) {
        Range highSpeedRange = highSpeedRanges[index];
        this.addRange(highSpeedRange, true);

        Size[] highSpeedSizes = configMap.getHighSpeedVideoSizesFor(highSpeedRange);
        int sizeCount = highSpeedSizes.length;

        for (int sizeIndex = 0; sizeIndex < sizeCount; ++sizeIndex) {
          Size highSpeedSize = highSpeedSizes[sizeIndex];
          CameraCapabilities capabilities = this.fpsGroups.get(highSpeedRange.getUpper());
          Objects.requireNonNull(capabilities);
          if (!capabilities.pictureSizes.contains(highSpeedSize)) {
            capabilities.pictureSizes.add(highSpeedSize);
          }
        }
      }
    }

    Size[] outputSizes = configMap.getOutputSizes(SurfaceTexture.class);
    // A null result becomes an empty array, so the loop below runs zero times.
    Size[] surfaceSizes = outputSizes == null ? new Size[0] : outputSizes;

    ArrayList<Size> previewCandidates = new ArrayList();
    int surfaceCount = surfaceSizes.length;

    for (int index = 0; index < surfaceCount; ++index) {
      Size surfaceSize = surfaceSizes[index];
      if (MediaPipeUtils.fitsWithin(surfaceSize, maxSize)) {
        previewCandidates.add(surfaceSize);
        // The size joins every normal group whose fps is at most this value; for example maxFps 30
        // with groups 15, 30 and 60 adds it to 15 and 30 only.
        int maxFps = PreviewSizes.maxFpsFor(configMap, SurfaceTexture.class, surfaceSize);
        this.addPreviewSize(surfaceSize, maxFps);
      }
    }

    // Stays null when recorder sizes are skipped or the map reports none; otherwise holds only the
    // sizes that pass fitsWithin, and either form is passed to ProfileSelector.
    Size[] recorderSizes = null;
    if (!skipRecorderSizes) {
      ArrayList<Size> matchingSizes = new ArrayList();
      Size[] recorderOutputSizes = configMap.getOutputSizes(MediaRecorder.class);
      if (recorderOutputSizes != null) {
        int recorderCount = recorderOutputSizes.length;

        for (int index = 0; index < recorderCount; ++index) {
          Size recorderSize = recorderOutputSizes[index];
          if (MediaPipeUtils.fitsWithin(recorderSize, maxSize)) {
            matchingSizes.add(recorderSize);
          }
        }

        recorderSizes = matchingSizes.toArray(new Size[0]);
      }
    }

    boolean hasEncoderProfiles = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      LinkedHashMap<Integer, EncoderProfiles> bestProfiles =
          ProfileSelector.getBestProfiles(cameraId, recorderSizes);
      // The legacy CamcorderProfile pass below runs only when this stays false, that is below API
      // 31 or when no EncoderProfiles were found.
      hasEncoderProfiles = !bestProfiles.isEmpty();

      Iterator profileIterator = bestProfiles.entrySet().iterator();

      while (profileIterator.hasNext()) {
        Map.Entry profileEntry = (Map.Entry) profileIterator.next();
        RecordingProfile recordingProfile =
            new RecordingProfile(
                (Integer) profileEntry.getKey(), (EncoderProfiles) profileEntry.getValue());
        int maxFps = PreviewSizes.maxFpsFor(configMap, MediaRecorder.class, recordingProfile.size);
        this.addRecordingProfile(recordingProfile, maxFps);
      }
    }

    if (!hasEncoderProfiles) {
      Iterator legacyIterator = ProfileSelector.getAllLegacyProfiles(cameraId, recorderSizes).iterator();

      while (legacyIterator.hasNext()) {
        CamcorderProfile legacyProfile = (CamcorderProfile) legacyIterator.next();
        RecordingProfile recordingProfile = new RecordingProfile(legacyProfile);
        int maxFps = PreviewSizes.maxFpsFor(configMap, MediaRecorder.class, recordingProfile.size);
        this.addRecordingProfile(recordingProfile, maxFps);
      }
    }

    // Keys are collected here and removed after the loop, since removing from fpsGroups while its
    // entry-set iterator is open would throw ConcurrentModificationException.
    ArrayList removedFps = new ArrayList();
    Iterator groupIterator = this.fpsGroups.entrySet().iterator();

    while (groupIterator.hasNext()) {
      Map.Entry entry = (Map.Entry) groupIterator.next();
      int fpsKey = (Integer) entry.getKey();
      CameraCapabilities capabilities = (CameraCapabilities) entry.getValue();
      if (!capabilities.highSpeed && capabilities.previewSizes.isEmpty()) {
        ArrayList previewSizes = capabilities.previewSizes;
        // Fall back to the first matching preview size, any surface size or the first recording
        // profile; without any of them the fps group is dropped.
        ArrayList fallbackSize =
            new ArrayList<Integer>() {
              {
                // A normal group can be empty even when candidates exist, because every
                // candidate's max fps was below its key; a 60 fps group whose sizes all top out at
                // 30 still gets the first candidate.
                if (!previewCandidates.isEmpty()) {
                  this.add(previewCandidates.get(0).getWidth());
                  this.add(previewCandidates.get(0).getHeight());
                } else if (surfaceSizes != null && surfaceSizes.length > 0) {
                  this.add(surfaceSizes[0].getWidth());
                  this.add(surfaceSizes[0].getHeight());
                } else if (!capabilities.recordingProfiles.isEmpty()) {
                  // Reads the width and height entries of the first profile map added by
                  // addScaledProfile.
                  Map firstProfile = (Map) capabilities.recordingProfiles.get(0);
                  int width = (Integer) firstProfile.get("width");
                  this.add(width);
                  int height = (Integer) firstProfile.get("height");
                  this.add(height);
                } else {
                  // The empty list is still added below, but marking the key here removes the
                  // whole group after the loop and skips its profile fallback.
                  removedFps.add(fpsKey);
                }
              }
            };
        previewSizes.add(fallbackSize);
        // The message is built but not logged.
        new StringBuilder()
            .append("No preview size found for fps: ")
            .append(entry.getKey())
            .append(", using: ")
            .append(capabilities.previewSizes.get(0));
      }

      if (capabilities.recordingProfiles.isEmpty() && !removedFps.contains(fpsKey)) {
        List fallbackProfiles;
        // High-speed groups look up legacy profiles for the sizes the map gives for the fixed
        // range from this key to itself, such as [120, 120]; normal groups reuse recorderSizes.
        if (capabilities.highSpeed) {
          Size[] highSpeedSizes =
              configMap.getHighSpeedVideoSizesFor(
                  new Range((Integer) entry.getKey(), (Integer) entry.getKey()));
          fallbackProfiles = ProfileSelector.getAllLegacyProfiles(cameraId, highSpeedSizes);
        } else {
          fallbackProfiles = ProfileSelector.getAllLegacyProfiles(cameraId, recorderSizes);
        }

        if (!fallbackProfiles.isEmpty()) {
          Iterator fallbackIterator = fallbackProfiles.iterator();

          while (fallbackIterator.hasNext()) {
            CamcorderProfile legacyProfile = (CamcorderProfile) fallbackIterator.next();
            HashMap profileMap = new RecordingProfile(legacyProfile).toMap();
            // Fallback profiles skip the codec, size and maxFps checks of addRecordingProfile and
            // are only rescaled to this group's fps.
            this.addScaledProfile(capabilities, profileMap, (Integer) entry.getKey());
          }

          new StringBuilder()
              .append("No recording profile found for fps: ")
              .append(entry.getKey())
              .append(", fallback: ")
              .append(capabilities.recordingProfiles);
        } else {
          removedFps.add(fpsKey);
          new StringBuilder()
              .append("No recording profile found for fps: ")
              .append(entry.getKey())
              .append(", remove");
        }
      }
    }

    Iterator removedIterator = removedFps.iterator();

    while (removedIterator.hasNext()) {
      Integer removedKey = (Integer) removedIterator.next();
      this.fpsGroups.remove(removedKey);
    }
  }

  /**
   * The first range seen for an upper bound fixes that group's mode; ranges are stored as [lower,
   * upper] without a duplicate check, so [15, 30] and [30, 30] both land in group 30.
   */
  public final void addRange(Range<Integer> range, boolean highSpeed) {
    Integer upper = range.getUpper();
    if (!this.fpsGroups.containsKey(upper)) {
      this.fpsGroups.put(upper, new CameraCapabilities(highSpeed));
    }

    CameraCapabilities capabilities = this.fpsGroups.get(upper);
    Objects.requireNonNull(capabilities);
    // A range whose upper bound already belongs to the other speed mode is skipped.
    if (capabilities.highSpeed == highSpeed) {
      capabilities.fpsRanges.add(new ArrayList() {
        {
          this.add(range.getLower());
          this.add(range.getUpper());
        }
      });
    }
  }

  public final void addPreviewSize(Size size, int maxFps) {
    Iterator iterator = this.fpsGroups.entrySet().iterator();

    while (true) {
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        Integer fps = (Integer) entry.getKey();
        CameraCapabilities capabilities = (CameraCapabilities) entry.getValue();
        // High-speed groups are skipped, and each call appends a new [width, height] list without
        // checking for an equal size already present.
        if (!capabilities.highSpeed && fps <= maxFps) {
          capabilities.previewSizes.add(new ArrayList() {
            {
              this.add(size.getWidth());
              this.add(size.getHeight());
            }
          });
        }
      }

      return;
    }
  }

  public final void addRecordingProfile(RecordingProfile profile, int maxFps) {
    HashMap profileMap = profile.toMap();
    Iterator iterator = this.fpsGroups.entrySet().iterator();

    while (true) {
      Map.Entry entry;
      int fps;
      CameraCapabilities capabilities;
      // The inner loop skips groups where the codec and size are not supported at that fps; the
      // outer one then requires a size from pictureSizes for high-speed groups and an fps no
      // higher than maxFps for normal ones, and the method returns when the iterator runs out.
      do {
        do {
          if (!iterator.hasNext()) {
            return;
          }

          entry = (Map.Entry) iterator.next();
          fps = (Integer) entry.getKey();
          capabilities = (CameraCapabilities) entry.getValue();
        } while (!PreviewSizes.isSupported(profile.videoCodec, profile.size, fps));
      } while (capabilities.highSpeed ? !capabilities.pictureSizes.contains(profile.size) : fps > maxFps);

      this.addScaledProfile(capabilities, profileMap, fps);
    }
  }

  // Copies the profile with the given frame rate and a bitrate scaled in proportion to it.
  public final void addScaledProfile(CameraCapabilities capabilities, HashMap<String, Integer> profile, int fps) {
    // The copy matters because addRecordingProfile passes the same map for every group, so editing
    // it in place would carry one group's fps into the next.
    HashMap scaled = new HashMap(profile);
    float ratio = (float) fps / (float) (Integer) scaled.get("video_framerate");
    // For example fps 60 on a 30 fps profile at 10000000 gives ratio 2.0 and bitrate 20000000;
    // results above the int range, including an infinite ratio from a zero framerate with a
    // positive bitrate, become Integer.MAX_VALUE in the cast below.
    double bitrate = Math.floor(ratio * (float) (Integer) scaled.get("video_bitrate"));
    scaled.put("video_framerate", fps);
    scaled.put("video_bitrate", (int) bitrate);
    capabilities.recordingProfiles.add(scaled);
  }

  public HashMap toMap() {
    // Built fresh on each call, mapping each fps key to that group's own toMap result.
    HashMap result = new HashMap();
    Iterator iterator = this.fpsGroups.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      CameraCapabilities capabilities = (CameraCapabilities) entry.getValue();
      result.put((Integer) entry.getKey(), capabilities.toMap());
    }

    return result;
  }
}
