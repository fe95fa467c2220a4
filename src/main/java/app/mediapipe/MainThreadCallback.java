package app.mediapipe;

import io.flutter.plugin.common.EventChannel;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls the underlying callbacks on the main thread.
 *
 * This wraps the given callback to provide a different implementation
 * that forwards success and error calls on the main thread of the app where
 * the underlying callback calls them on whatever thread it was invoked from.
 */
public class MainThreadCallback implements EventChannel.EventSink {
    public final Handler handler;

    public final EventChannel.EventSink delegate;

    /**
     * Provides a callback implementation that calls delegate on main thread.
     */
    public MainThreadCallback(EventChannel.EventSink delegate) {
        this.delegate = delegate;
        // Bound to the main looper no matter which thread constructs this callback.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void success(Object eventData) {
        // Posts instead of calling directly, so the delegate always runs later on the main thread.
        // Posts from this handler run in the order they were made.
        this.handler.post(() -> this.deliverSuccess(eventData));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // Error delivery uses the same handler as success, so errors and events keep their
        // relative order.
        this.handler.post(() -> this.deliverError(errorCode, errorMessage, errorDetails));
    }

    // Not forwarded to the underlying callback.
    @Override
    public void endOfStream() {}

    /** Calls error on the underlying callback. */
    public final void deliverError(String errorCode, String errorMessage, Object errorDetails) {
        this.delegate.error(errorCode, errorMessage, errorDetails);
    }

    /** Calls success on the underlying callback. */
    public final void deliverSuccess(Object eventData) {
        this.delegate.success(eventData);
    }
}
