/*
 * Carries the parameters of one export: quality, input and output lists, a size limit, and flags
 * for keeping sources and overwriting. A mutable Builder fills it in.
 */
package app.export;

import io.SpaceLimit;

import java.util.List;

/**
 * Parameters for exporting.
 */
public class ExportRequest {
    public final int quality;
    public final List inputs;
    public final List outputs;
    public final SpaceLimit sizeLimit;
    public final boolean keepSources;
    public final boolean overwrite;

    public ExportRequest(final int quality,
                        final List inputs,
                        final List outputs,
                        final SpaceLimit sizeLimit,
                        final boolean keepSources,
                        final boolean overwrite) {
        this.quality = quality;
        // The lists are stored as given rather than copied, so later changes made by the caller
        // are visible here.
        this.inputs = inputs;
        this.outputs = outputs;
        // A null limit is replaced with SpaceLimit(0, Long.MAX_VALUE), so sizeLimit is never null.
        this.sizeLimit = (sizeLimit == null ? new SpaceLimit(0,Long.MAX_VALUE) : sizeLimit);
        this.keepSources = keepSources;
        this.overwrite = overwrite;
    }

    /**
     * The Builder starts at quality 100, with null lists and limit and both flags false. build
     * passes these values through unchanged.
     */
    public static class Builder {
        public int quality = 100;

        public List inputs;

        public List outputs;

        public SpaceLimit sizeLimit;

        public boolean keepSources;
        public boolean overwrite;

        public ExportRequest build() {
            return new ExportRequest(this.quality, this.inputs, this.outputs, this.sizeLimit, this.keepSources, this.overwrite);
        }

    }
}
