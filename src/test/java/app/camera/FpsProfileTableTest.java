/*
 * Robolectric tests of FpsProfileTable and ProfileSelector, with the test device set up before
 * each test. The first test builds a table for a 1920x1080 size from three fps ranges and three
 * stream sizes, each paired with a frame rate, and checks that ranges, preview sizes and recording
 * profiles are grouped by the upper fps bound, with the bit rates of the 60 fps group raised. The
 * second test checks how legacy profiles are filtered by a list of supported sizes, and that
 * missing profiles, or profiles without video, are rejected.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.EncoderProfiles;
import android.util.Range;
import android.util.Size;

import host.FlutterHost;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class FpsProfileTableTest {
  @Before
  public void setUpDevice() {
    FlutterHost.setUpDevice();
  }

  @Test
  public void groupsByUpperFpsAndScalesBitrates() {
    Map table = new FpsProfileTable(0, false, false, new Size(1920, 1080),
        new Range[] {new Range<>(15, 30), new Range<>(30, 30), new Range<>(60, 60)},
        FlutterHost.streamMap(new Size(1920, 1080), 30, new Size(1280, 720), 60, new Size(3840, 2160), 30)).toMap();

    Map group30 = (Map) table.get(30);
    Map group60 = (Map) table.get(60);
    // Two groups, because the ranges have only the upper bounds 30 and 60.
    assertEquals(2, table.size());
    assertEquals(List.of(List.of(15, 30), List.of(30, 30)), group30.get("fpsRanges"));
    // The 3840x2160 stream appears in neither group; 1280x720, listed at 60, also serves 30.
    assertEquals(List.of(List.of(1920, 1080), List.of(1280, 720)), group30.get("previewSizes"));
    assertEquals(List.of(List.of(1280, 720)), group60.get("previewSizes"));
    // 60 fps here is reached without high-speed mode.
    assertFalse((Boolean) group60.get("highSpeed"));

    Map profile30 = (Map) ((List) group30.get("recordingProfiles")).get(0);
    Map profile60 = (Map) ((List) group60.get("recordingProfiles")).get(0);
    assertEquals(List.of(30, 10_000_000), List.of(profile30.get("video_framerate"), profile30.get("video_bitrate")));
    // The 60 fps profile's bit rate is twice the 30 fps one's, following the 60/30 frame-rate
    // ratio.
    assertEquals(List.of(60, 20_000_000), List.of(profile60.get("video_framerate"), profile60.get("video_bitrate")));
  }

  @Test
  public void profilesAreFilteredBySupportedResolutions() {
    // A null or empty size list filters nothing, so the single legacy profile stays.
    assertEquals(1, ProfileSelector.getAllLegacyProfiles(0, null).size());
    assertEquals(1, ProfileSelector.getAllLegacyProfiles(0, new Size[0]).size());
    assertEquals(1, ProfileSelector.getAllLegacyProfiles(0, new Size[] {new Size(1280, 720)}).size());
    // The same dimensions swapped, 720x1280, do not match, so orientation counts.
    assertEquals(0, ProfileSelector.getAllLegacyProfiles(0, new Size[] {new Size(720, 1280)}).size());
    assertFalse(ProfileSelector.isSupportedProfile(null, null));
    // The constructor is not public, so reflection builds a profile with no video or audio
    // profiles.
    EncoderProfiles noVideo = ReflectionHelpers.callConstructor(EncoderProfiles.class,
        ClassParameter.from(int.class, 30), ClassParameter.from(int.class, 2),
        ClassParameter.from(EncoderProfiles.VideoProfile[].class, new EncoderProfiles.VideoProfile[0]),
        ClassParameter.from(EncoderProfiles.AudioProfile[].class, new EncoderProfiles.AudioProfile[0]));
    assertFalse(ProfileSelector.isSupportedProfile(null, noVideo));
  }
}
