/*
 * Creates an EGL display, an RGBA8888 OpenGL ES 2 config for both pbuffer and window surfaces, and
 * a context shared with an optional parent. Each constructor step needs the one before it, and
 * each failure throws a RuntimeException carrying the EGL error. Callers then create a surface,
 * make it current, and release the context before destroying the surface. release nulls the
 * context, so a second call does nothing.
 */
package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL display and an OpenGL ES context on it, shared with the given parent context if any.
 */
public class EglManager {
    public final EGLDisplay display;
    public final EGLConfig config;
    /**
     * Not final because release sets it to null.
     */
    public EGLContext context;

    /**
     * parentContext must be null or an EGLContext, or the cast below throws.
     */
    public EglManager(Object parentContext) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version lands at index 0 and the minor at index 1 of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed: " + EGL14.eglGetError());
        }
        int[] configAttributes = {
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT, EGL14.EGL_NONE};
        // Only one config is requested, so the first match EGL returns is used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // Both a false return and zero matching configs count as failure.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0) || configCount[0] < 1) {
            throw new RuntimeException("eglChooseConfig failed: " + EGL14.eglGetError());
        }
        config = configs[0];
        EGLContext shared = parentContext == null ? EGL14.EGL_NO_CONTEXT : (EGLContext) parentContext;
        context = EGL14.eglCreateContext(
            display, config, shared, new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
        }
    }

    public EGLContext getContext() {
        return context;
    }

    public long getNativeContext() {
        // Only valid before release, which sets context to null.
        return context.getNativeHandle();
    }

    /** A small off-screen surface, for making the context current on a thread. */
    public EGLSurface createPbufferSurface() {
        // A 1x1 pbuffer is just enough to make the context current on a thread.
        return EGL14.eglCreatePbufferSurface(
            display, config, new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + EGL14.eglGetError());
        }
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    /** Releases the context; the current thread no longer holds it. */
    public void release() {
        if (context != null) {
            // The context is unbound first, so destroying it takes effect at once instead of
            // waiting until it is no longer current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            context = null;
        }
    }
}
