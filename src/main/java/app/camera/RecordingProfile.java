/*
 * Describes one recording configuration: video size, codecs, bitrates, frame and sample rates,
 * file format, quality and media type strings. It can be built from an EncoderProfiles group, a
 * legacy CamcorderProfile or a string-keyed map. toMap writes exactly the keys that the map
 * constructor reads, so a profile survives a round trip through toMap and back.
 */
package app.camera;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.util.Size;

import java.util.HashMap;
import java.util.Map;

public class RecordingProfile {
    public final Size size;
    public final int videoCodec;
    public final int videoBitrate;
    public final int videoFrameRate;
    public final int audioCodec;
    public final int audioBitrate;
    public final int audioSampleRate;
    public final int fileFormat;
    public final int quality;
    public final String videoMediaType;
    public final String audioMediaType;

    /**
     * Uses only the first video and the first audio entry. An empty list in either throws. The
     * group does not supply quality here, so the caller passes it, for example a key from
     * getBestProfiles.
     */
    public RecordingProfile(int quality, EncoderProfiles profiles) {
        EncoderProfiles.VideoProfile videoProfile = profiles.getVideoProfiles().get(0);
        EncoderProfiles.AudioProfile audioProfile = profiles.getAudioProfiles().get(0);
        this.size = new Size(videoProfile.getWidth(), videoProfile.getHeight());
        this.videoCodec = videoProfile.getCodec();
        this.videoBitrate = videoProfile.getBitrate();
        this.videoFrameRate = videoProfile.getFrameRate();
        this.audioCodec = audioProfile.getCodec();
        this.audioBitrate = audioProfile.getBitrate();
        this.audioSampleRate = audioProfile.getSampleRate();
        // The file format is the group's recommended one, whereas the legacy constructor copies
        // the profile's own fileFormat.
        this.fileFormat = profiles.getRecommendedFileFormat();
        this.quality = quality;
        this.videoMediaType = videoProfile.getMediaType();
        this.audioMediaType = audioProfile.getMediaType();
    }

    /**
     * Every value is boxed, and the media types may be null or empty depending on which
     * constructor was used.
     */
    public HashMap toMap() {
        return new HashMap() {{
            put("width", size.getWidth());
            put("height", size.getHeight());
            put("video_codec", videoCodec);
            put("video_bitrate", videoBitrate);
            put("video_framerate", videoFrameRate);
            put("audio_codec", audioCodec);
            put("audio_bitrate", audioBitrate);
            put("audio_samplerate", audioSampleRate);
            put("fileformat", fileFormat);
            put("quality", quality);
            put("video_mediatype", videoMediaType);
            put("audio_mediatype", audioMediaType);
        }};
    }

    @Override
    public String toString() {
        // Only size, frame rate, bitrate and video codec are printed. Audio settings, file format
        // and quality are left out.
        return "RecordingProfile{" +
                "size: " + size +
                ", videoFramerate: " + videoFrameRate +
                ", videoBitrate: " + videoBitrate +
                ", videoCodec: " + videoCodec + " (" + videoMediaType + ") " +
                "}";
    }

    /**
     * Fields are copied one for one. The media type strings come from CodecNames lookups.
     */
    public RecordingProfile(CamcorderProfile profile) {
        this.size = new Size(profile.videoFrameWidth, profile.videoFrameHeight);
        this.videoCodec = profile.videoCodec;
        this.videoBitrate = profile.videoBitRate;
        this.videoFrameRate = profile.videoFrameRate;
        this.audioCodec = profile.audioCodec;
        this.audioBitrate = profile.audioBitRate;
        this.audioSampleRate = profile.audioSampleRate;
        this.fileFormat = profile.fileFormat;
        this.quality = profile.quality;
        String sVideoMediaType = "";
        // Any exception from the lookup leaves the type as an empty string, so construction never
        // fails on an unknown codec.
        try {
            sVideoMediaType = CodecNames.getVideoMediaType(this.videoCodec);
        } catch (Exception ignored) {
        }

        this.videoMediaType = sVideoMediaType;

        String sAudioMediaType = "";
        try {
            sAudioMediaType = CodecNames.getAudioMediaType(profile.audioCodec);
        } catch (Exception ignored) {
        }

        this.audioMediaType = sAudioMediaType;
    }


    /**
     * Every key must be present. A missing integer fails on unboxing, and a value that is not an
     * Integer fails the cast. A missing media type is stored as null.
     */
    public RecordingProfile(Map profileMap) {
        size = new Size((Integer) profileMap.get("width"), (Integer) profileMap.get("height"));
        videoCodec = (Integer) profileMap.get("video_codec");
        videoBitrate = (Integer) profileMap.get("video_bitrate");
        videoFrameRate = (Integer) profileMap.get("video_framerate");
        audioCodec = (Integer) profileMap.get("audio_codec");
        audioBitrate = (Integer) profileMap.get("audio_bitrate");
        audioSampleRate = (Integer) profileMap.get("audio_samplerate");
        fileFormat = (Integer) profileMap.get("fileformat");
        quality = (Integer) profileMap.get("quality");
        videoMediaType = (String) profileMap.get("video_mediatype");
        audioMediaType = (String) profileMap.get("audio_mediatype");

    }
}
