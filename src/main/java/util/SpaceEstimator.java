/*
 * Estimates the total output bytes of a list of export sources.
 */
package util;

import android.media.MediaFormat;

import app.export.ExportSource;

import java.util.List;

public abstract class SpaceEstimator {
    /** Bytes the targets take: each target's bit rate over its source's duration. */
    public static long estimateSize(List inputs) {
        long size = 0;
        for (ExportSource input : (List<ExportSource>) inputs) {
            MediaFormat sourceFormat = input.getSource().getTrackInfo(input.getSourceTrack());
            MediaFormat targetFormat = input.getTargetFormat();
            if (sourceFormat.containsKey(MediaFormat.KEY_DURATION) && targetFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                // Bit rate times microseconds, over 8 and 1_000_000: 8_000_000 bit/s for
                // 10_000_000 µs gives 10_000_000 bytes. Inputs missing either key add nothing, and
                // the whole track duration counts, not a range.
                size += targetFormat.getInteger(MediaFormat.KEY_BIT_RATE) * sourceFormat.getLong(MediaFormat.KEY_DURATION) / 8 / 1_000_000;
            }
        }
        return size;
    }
}
