/*
 * An export error with no cause, whose message carries the estimated and the available byte
 * counts.
 */
package error;

public class InsufficientSpaceException extends ExportCanceledException {
    public InsufficientSpaceException(long estimated, long available) {
        super("Insufficient space: estimated " + estimated + " bytes, available " + available + " bytes", null);
    }
}
