package app.mediapipe;

import android.content.Context;
import android.view.Surface;

/**
 * Global surface context object.
 */
public abstract class SurfaceContext {
    /**
     * Process-wide static state. It is null until setSurface is called and again after clear().
     */
    public static Surface surface = null;

    /**
     * A Context held here stays reachable until clear() or setContext replaces it.
     */
    public static Context context = null;

    /**
     * Retrieves the surface from the context.
     *
     * @return surface
     */
    public static Surface getSurface() {
        return surface;
    }

    /**
     * Clears the context.
     */
    public static void clear() {
        SurfaceContext.surface = null;
        SurfaceContext.context = null;
    }

    /**
     * Sets the context to the given context.
     *
     * @param context new context
     */
    public static void setContext(Context context) {
        SurfaceContext.context = context;
    }

    /**
     * Sets the surface to the given surface.
     *
     * @param surface new surface
     */
    public static void setSurface(Surface surface) {
        SurfaceContext.surface = surface;
    }
}
