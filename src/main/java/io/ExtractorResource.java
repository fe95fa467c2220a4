/*
 * Opens a MediaExtractor on a file path at construction and pairs it with a SpaceLimit range.
 * Every track and sample method passes straight to the extractor. The range is only stored here
 * and not applied to reads, so callers such as ExtractedTrack compare sample times against it
 * themselves.
 */
package io;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The samples of a media file within a range.
 */
public class ExtractorResource {
    public final MediaExtractor extractor = new MediaExtractor();
    public final SpaceLimit range;

    public ExtractorResource(String path, SpaceLimit range) throws IOException {
        this.range = range;
        extractor.setDataSource(path);
    }

    public int getTrackCount() {
        return extractor.getTrackCount();
    }

    public MediaFormat getTrackInfo(int track) {
        return extractor.getTrackFormat(track);
    }

    public void selectTrack(int track) {
        extractor.selectTrack(track);
    }

    public int readSampleData(ByteBuffer buffer) {
        // Fills the buffer from offset 0 and returns the sample's byte count, or a negative value
        // once the selected tracks have no more samples.
        return extractor.readSampleData(buffer, 0);
    }

    public long getSampleTime() {
        return extractor.getSampleTime();
    }

    public void advance() {
        extractor.advance();
    }

    public void seekTo(long timeUs, int mode) {
        extractor.seekTo(timeUs, mode);
    }

    public SpaceLimit getRange() {
        return range;
    }

    /**
     * Frees the extractor, so no other method may be called afterwards.
     */
    public void release() {
        extractor.release();
    }
}
