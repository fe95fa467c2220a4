/*
 * Writes encoded samples into an MPEG-4 file through a MediaMuxer created at construction.
 * addTrack also starts the muxer, so one instance holds exactly one track, and samples can be
 * written only after it. The started flag lets release() stop the muxer only when it was started,
 * then free it.
 */
package io;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MP4 file a track is written to.
 */
public class SourceResource {
    public final String filePath;
    public final MediaMuxer muxer;
    public boolean started;

    public SourceResource(String filePath) throws IOException {
        this.filePath = filePath;
        muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getFilePath() {
        return filePath;
    }

    /** Adds the track and starts the muxer; returns the track's index. */
    public int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        // A muxer takes no more tracks once started, so a second addTrack call on this instance
        // would fail.
        muxer.start();
        started = true;
        return track;
    }

    public void writeSampleData(int track, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        muxer.writeSampleData(track, buffer, info);
    }

    public void release() {
        try {
            // stop() is valid only on a started muxer; the finally block frees it even if stop()
            // throws.
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
    }
}
