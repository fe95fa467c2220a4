/*
 * Receives the events of one export task, keyed by task id: start, error, completion and
 * cancellation, plus progress fractions.
 */
package app.export;

import java.util.List;

/**
 * Listener for export progress updates.
 */
public interface ExportListener {
    void onStart(String taskId, List tracks);

    void onError(String taskId, Throwable throwable, List tracks);

    void onComplete(String taskId, List tracks);

    void onCancel(String taskId);

    void onProgress(String id, float progress);

}
