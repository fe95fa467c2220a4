package io;

/**
 * A range of a source, in microseconds.
 */
public class SpaceLimit {
    public final long start;
    public final long end;

    public SpaceLimit(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
