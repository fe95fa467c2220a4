/*
 * Mutable record for one media track: the source MediaFormat it was read with, an optional target
 * format, the names of the decoder and encoder used, and an accumulated duration. TrackList
 * creates one per added format and fills the other fields by index, and
 * MediaPipeUtils.trackInfoToMap reads it through the getters.
 */
package media.track;

import android.media.MediaFormat;

/**
 * Information about a processed track.
 */
public class TrackInfo {
    public String decoder;

    public String encoder;

    public MediaFormat sourceFormat;

    /**
     * Stays null until TrackList.setTargetFormat is called, and trackInfoToMap omits it while
     * null.
     */
    public MediaFormat targetFormat;

    /**
     * -1 until a duration is set. TrackList.addDuration adds onto the current value rather than
     * replacing it, counting -1 as 0.
     */
    public long duration = -1L;

    public TrackInfo() {}

    public String getDecoder() {
        return this.decoder;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getEncoder() {
        return this.encoder;
    }

    public MediaFormat getSourceFormat() {
        return this.sourceFormat;
    }

    public MediaFormat getTargetFormat() {
        return this.targetFormat;
    }

    public void setDecoder(String decoder) {
        this.decoder = decoder;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEncoder(String encoder) {
        this.encoder = encoder;
    }

    public void setSourceFormat(MediaFormat sourceFormat) {
        this.sourceFormat = sourceFormat;
    }

    public void setTargetFormat(MediaFormat targetFormat) {
        this.targetFormat = targetFormat;
    }
}
