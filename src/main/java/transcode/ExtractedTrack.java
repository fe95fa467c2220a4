/*
 * Moves one source track through a decoder and an encoder into a target file. start() sets the
 * progress range, selects the source track, configures the decoder to output onto the renderer's
 * decoder surface, gives the renderer the encoder's input surface, and starts both codecs. The
 * caller then calls getState() repeatedly: each call queues at most one source sample, releases at
 * most one decoded frame to the surface and writes at most one encoded buffer to the target, until
 * the encoder's end of stream yields STATE_COMPLETED. release() frees only the two codecs.
 */
package transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import app.transformer.SurfaceOutputConfig;

import error.ExportException;

import io.ExtractorResource;
import io.SourceResource;

/**
 * One track on its way from the source to the target: the decoder draws each frame into the
 * renderer's surface, and the encoder takes the frames from its input surface, where the renderer
 * draws the graph's output.
 */
public class ExtractedTrack {
    public static final int STATE_RUNNING = 1;
    public static final int STATE_COMPLETED = 4;
    /**
     * Each dequeue waits up to 10 ms, so one getState call can block for about 30 ms.
     */
    public static final long TIMEOUT_US = 10_000;

    public final int sourceTrack;
    public final ExtractorResource source;
    public final MediaCodec decoder;
    public final SurfaceOutputConfig renderer;
    public final MediaCodec encoder;
    public final SourceResource target;
    public MediaFormat targetFormat;
    /**
     * Shared by decoder and encoder dequeues; the encoder's dequeue overwrites it, so decoder
     * fields must be read before that step.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public boolean inputDone;
    public boolean decoderDone;
    /**
     * Stays -1 until the encoder reports its output format and the target adds the track.
     */
    public int targetTrack = -1;
    public int state = STATE_RUNNING;
    public float progress;
    /** The source range the progress runs over, in microseconds. */
    public long startUs;
    public long endUs;

    public ExtractedTrack(int sourceTrack, ExtractorResource source, MediaCodec decoder, SurfaceOutputConfig renderer,
                          MediaCodec encoder, SourceResource target, MediaFormat targetFormat) {
        this.sourceTrack = sourceTrack;
        this.source = source;
        this.decoder = decoder;
        this.renderer = renderer;
        this.encoder = encoder;
        this.target = target;
        this.targetFormat = targetFormat;
    }

    public void start() throws ExportException {
        MediaFormat sourceFormat = source.getTrackInfo(sourceTrack);
        startUs = source.getRange().getStart();
        endUs = source.getRange().getEnd();
        // The range end is clamped to the track's duration: a range ending at 10_000_000 µs on a
        // 6_000_000 µs track gives endUs 6_000_000.
        if (sourceFormat.containsKey(MediaFormat.KEY_DURATION)) {
            endUs = Math.min(endUs, sourceFormat.getLong(MediaFormat.KEY_DURATION));
        }
        source.selectTrack(sourceTrack);
        try {
            decoder.configure(sourceFormat, renderer.getDecoderSurface(), null, 0);
        } catch (RuntimeException e) {
            throw new ExportException(ExportException.ErrorCode.DECODER_CONFIGURATION_ERROR, e);
        }
        try {
            encoder.configure(targetFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface can only be created after configure and before start.
            renderer.setEncoderSurface(encoder.createInputSurface());
        } catch (RuntimeException e) {
            throw new ExportException(ExportException.ErrorCode.ENCODER_CONFIGURATION_ERROR, e);
        }
        decoder.start();
        encoder.start();
    }

    /**
     * One step of decoding and encoding. Returns STATE_COMPLETED once the encoder has written its
     * end of stream.
     */
    public int getState() {
        if (!inputDone) {
            int index = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                int size = source.readSampleData(decoder.getInputBuffer(index));
                long sampleTime = source.getSampleTime();
                // Input ends when the extractor has no sample left or the sample lies past the
                // range end; a sample at exactly the end is still queued.
                if (size < 0 || sampleTime > source.getRange().getEnd()) {
                    // An empty buffer carrying the end-of-stream flag tells the decoder no input
                    // follows.
                    decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    decoder.queueInputBuffer(index, 0, size, sampleTime, 0);
                    // The extractor advances only after its sample is queued, so a call that gets
                    // no input buffer loses no sample.
                    source.advance();
                }
            }
        }
        if (!decoderDone) {
            int index = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index >= 0) {
                // Renders only buffers holding data, so the empty end-of-stream buffer is not
                // drawn.
                decoder.releaseOutputBuffer(index, bufferInfo.size > 0);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    decoderDone = true;
                    // With surface input the encoder learns of the end only through this call.
                    encoder.signalEndOfInputStream();
                } else {
                    // With startUs 2_000_000, endUs 6_000_000 and a frame at 3_000_000 µs,
                    // progress is 1_000_000 / 4_000_000 = 0.25; earlier or later frames clamp to 0
                    // or 1.
                    progress = Math.min(1f, Math.max(0f, (float) (bufferInfo.presentationTimeUs - startUs) / (endUs - startUs)));
                }
            }
        }
        int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            targetFormat = encoder.getOutputFormat();
            // The target muxer starts here, before any encoded sample is written.
            targetTrack = target.addTrack(targetFormat);
        } else if (index >= 0) {
            // Codec-config buffers are not written as samples, since the output format passed to
            // addTrack carries them.
            if (bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                target.writeSampleData(targetTrack, encoder.getOutputBuffer(index), bufferInfo);
            }
            encoder.releaseOutputBuffer(index, false);
            // Other negative indices, such as try-again, fall through and the state stays running.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                state = STATE_COMPLETED;
            }
        }
        return state;
    }

    /** Progress over the source range, from the last decoded frame's time. */
    public float getProgress() {
        return state == STATE_COMPLETED ? 1f : progress;
    }

    public String getDecoderName() {
        return decoder.getName();
    }

    public String getEncoderName() {
        return encoder.getName();
    }

    public MediaFormat getTargetFormat() {
        return targetFormat;
    }

    public void release() {
        decoder.release();
        encoder.release();
    }
}
