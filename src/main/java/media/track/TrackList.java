/*
 * Holds TrackInfo entries in the order their formats were added, so a track's position is its
 * index for later addDuration, setTargetFormat and setCodecs calls. Each of those fetches the
 * entry by index, so an index outside 0 to size minus 1 throws IndexOutOfBoundsException from the
 * list.
 */
package media.track;

import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * List of tracks.
 */
public class TrackList {
    /**
     * Raw List that holds only TrackInfo objects; the by-index methods cast each element on read.
     */
    public List tracks = new ArrayList<>(2);

    public void addTrack(MediaFormat format) {
        TrackInfo track = new TrackInfo();
        track.setSourceFormat(format);
        this.tracks.add(track);
    }

    public List getTracks() {
        return this.tracks;
    }

    /**
     * Repeated calls accumulate onto the stored duration; the first one onto 0, not the unset -1.
     */
    public void addDuration(int index, long duration) {
        TrackInfo track = (TrackInfo)this.tracks.get(index);
        track.setDuration(Math.max(track.getDuration(), 0) + duration);
    }

    public void setTargetFormat(int index, MediaFormat format) {
        TrackInfo track = (TrackInfo)this.tracks.get(index);
        track.setTargetFormat(format);
    }

    public void setCodecs(int index, String decoder, String encoder) {
        TrackInfo track = (TrackInfo)this.tracks.get(index);
        track.setDecoder(decoder);
        track.setEncoder(encoder);
    }
}
