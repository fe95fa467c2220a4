/*
 * An export error tagged with one of three codes; the code's name becomes the message, so
 * getMessage() returns, for example, "NO_TRACKS_FOUND".
 */
package error;

public class ExportException extends ExportCanceledException {
    public enum ErrorCode {
        NO_TRACKS_FOUND,
        DECODER_CONFIGURATION_ERROR,
        ENCODER_CONFIGURATION_ERROR
    }

    public final ErrorCode errorCode;

    public ExportException(ErrorCode errorCode) {
        this(errorCode, null);
    }

    public ExportException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
    }
}
