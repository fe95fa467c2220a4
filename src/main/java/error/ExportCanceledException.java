package error;

/**
 * An error that ends an export.
 */
public class ExportCanceledException extends Exception {
    public String taskId;

    public ExportCanceledException(String message, Throwable cause) {
        super(message, cause);
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
