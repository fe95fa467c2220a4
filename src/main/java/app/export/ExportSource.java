/*
 * Holds the pieces of one export track in final fields, with a getter for each. VideoTransformer
 * builds one for the first video track it finds, with target track 0, and hands the list to
 * ExportTask.
 */
package app.export;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.transformer.SurfaceOutputConfig;

import io.ExtractorResource;
import io.SourceResource;

/**
 * One track to export: where it is read, how it is decoded, drawn and encoded, and where it is
 * written.
 */
public class ExportSource {
    /**
     * The track index within the extractor; it is 1 when track 0 is audio and track 1 the first
     * video.
     */
    public final int sourceTrack;
    /**
     * The track index in the written file; VideoTransformer always passes 0.
     */
    public final int targetTrack;
    public final ExtractorResource source;
    public final MediaCodec decoder;
    public final SurfaceOutputConfig renderer;
    public final MediaCodec encoder;
    public final SourceResource target;
    /**
     * The format passed in as videoFormat, whose media type also chose the encoder.
     */
    public final MediaFormat targetFormat;

    /**
     * Stores the arguments as given, without any check; a null argument is kept as null.
     */
    public ExportSource(int sourceTrack, int targetTrack, ExtractorResource source, MediaCodec decoder,
                        SurfaceOutputConfig renderer, MediaCodec encoder, SourceResource target, MediaFormat targetFormat) {
        this.sourceTrack = sourceTrack;
        this.targetTrack = targetTrack;
        this.source = source;
        this.decoder = decoder;
        this.renderer = renderer;
        this.encoder = encoder;
        this.target = target;
        this.targetFormat = targetFormat;
    }

    public int getSourceTrack() {
        return sourceTrack;
    }

    public int getTargetTrack() {
        return targetTrack;
    }

    public ExtractorResource getSource() {
        return source;
    }

    public MediaCodec getDecoder() {
        return decoder;
    }

    public SurfaceOutputConfig getRenderer() {
        return renderer;
    }

    public MediaCodec getEncoder() {
        return encoder;
    }

    public SourceResource getTarget() {
        return target;
    }

    public MediaFormat getTargetFormat() {
        return targetFormat;
    }
}
