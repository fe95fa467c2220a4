/*
 * Maps MediaRecorder encoder constants to MediaFormat media type strings through two independent
 * switches. Any constant without a case, including the DEFAULT encoder constant, throws
 * IllegalArgumentException.
 */
package app.camera;

import android.media.MediaFormat;
import android.media.MediaRecorder;

/**
 * Media types of the MediaRecorder encoder constants.
 */
public abstract class CodecNames {
    /**
     * Each listed video encoder has its own media type; 'HEVC', for example, gives "video/hevc".
     */
    public static String getVideoMediaType(int videoCodec) {
        switch (videoCodec) {
            case MediaRecorder.VideoEncoder.H263:
                return MediaFormat.MIMETYPE_VIDEO_H263;
            case MediaRecorder.VideoEncoder.H264:
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            case MediaRecorder.VideoEncoder.MPEG_4_SP:
                return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case MediaRecorder.VideoEncoder.VP8:
                return MediaFormat.MIMETYPE_VIDEO_VP8;
            case MediaRecorder.VideoEncoder.HEVC:
                return MediaFormat.MIMETYPE_VIDEO_HEVC;
            case MediaRecorder.VideoEncoder.VP9:
                return MediaFormat.MIMETYPE_VIDEO_VP9;
            case MediaRecorder.VideoEncoder.DOLBY_VISION:
                return MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION;
            case MediaRecorder.VideoEncoder.AV1:
                return MediaFormat.MIMETYPE_VIDEO_AV1;
            default:
                // PreviewSizes catches this exception and treats the codec as unsupported.
                throw new IllegalArgumentException("Unknown video codec " + videoCodec);
        }
    }

    /**
     * Maps an audio encoder constant to its media type; several encoders may share one type.
     */
    public static String getAudioMediaType(int audioCodec) {
        switch (audioCodec) {
            case MediaRecorder.AudioEncoder.AMR_NB:
                return MediaFormat.MIMETYPE_AUDIO_AMR_NB;
            case MediaRecorder.AudioEncoder.AMR_WB:
                return MediaFormat.MIMETYPE_AUDIO_AMR_WB;
            case MediaRecorder.AudioEncoder.AAC:
            // The three AAC encoders share one media type, so the AAC profile cannot be told from
            // the result.
            case MediaRecorder.AudioEncoder.HE_AAC:
            case MediaRecorder.AudioEncoder.AAC_ELD:
                return MediaFormat.MIMETYPE_AUDIO_AAC;
            case MediaRecorder.AudioEncoder.VORBIS:
                return MediaFormat.MIMETYPE_AUDIO_VORBIS;
            case MediaRecorder.AudioEncoder.OPUS:
                return MediaFormat.MIMETYPE_AUDIO_OPUS;
            default:
                throw new IllegalArgumentException("Unknown audio codec " + audioCodec);
        }
    }
}
