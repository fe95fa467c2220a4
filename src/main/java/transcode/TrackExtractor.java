package transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.transformer.SurfaceOutputConfig;

import io.ExtractorResource;
import io.SourceResource;

/**
 * Makes the track that decodes, draws and encodes one source track.
 */
public class TrackExtractor {
    /** The target track index is the muxer's to give; a track writes where the muxer adds it. */
    public ExtractedTrack createTrack(int sourceTrack, int targetTrack, ExtractorResource source, MediaCodec decoder,
                                      SurfaceOutputConfig renderer, MediaCodec encoder, SourceResource target,
                                      MediaFormat targetFormat) {
        return new ExtractedTrack(sourceTrack, source, decoder, renderer, encoder, target, targetFormat);
    }
}
