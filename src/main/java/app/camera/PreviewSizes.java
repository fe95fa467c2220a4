package app.camera;

import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Size;

/**
 * Frame-rate limits of output sizes and encoder support for them.
 */
public abstract class PreviewSizes {
    /**
     * The highest frame rate the size reaches, from its minimum frame duration; 0 when the camera
     * does not report one.
     */
    public static int maxFpsFor(StreamConfigurationMap configMap, Class outputClass, Size size) {
        long minFrameDuration = configMap.getOutputMinFrameDuration(outputClass, size);
        return minFrameDuration > 0 ? (int) (1_000_000_000L / minFrameDuration) : 0;
    }

    /**
     * Whether an encoder of the device for the codec's media type supports the size at that rate.
     * An unknown codec is not supported.
     */
    public static boolean isSupported(int videoCodec, Size size, int fps) {
        String mediaType;
        try {
            mediaType = CodecNames.getVideoMediaType(videoCodec);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mediaType)) {
                    MediaCodecInfo.VideoCapabilities capabilities =
                            codecInfo.getCapabilitiesForType(type).getVideoCapabilities();
                    if (capabilities != null
                            && capabilities.areSizeAndRateSupported(size.getWidth(), size.getHeight(), fps)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
