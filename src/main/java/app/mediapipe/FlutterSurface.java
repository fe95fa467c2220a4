/*
 * Wraps one texture registered with Flutter's TextureRegistry, together with the SurfaceTexture
 * and the android.view.Surface built on it, so producer code can draw into the Surface. The
 * constructor acquires them in order: the registry entry, then its SurfaceTexture, then a Surface
 * over that texture. On any failure it releases whatever was acquired and rethrows a
 * GPU_RESOURCE_ERROR BridgeException. release() nulls each field after freeing it, so repeated
 * calls, including the one from finalize(), are harmless.
 */
package app.mediapipe;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

/**
 * A texture rendered to by MediaPipe that is accessed from Flutter.
 */
public class FlutterSurface {
    public final long id;

    public TextureRegistry.SurfaceTextureEntry surfaceEntry;

    public SurfaceTexture surfaceTexture;

    public Surface surface;

    public final String name;

    public FlutterSurface(
        TextureRegistry textureRegistry,
        Integer width,
        Integer height,
        String name
    ) throws BridgeException {
        // A null name becomes the empty string, so the error message built in the catch block
        // never reads "null".
        this.name = name != null ? name : "";
        try {
            this.surfaceEntry = textureRegistry.b();
            this.id = this.surfaceEntry.id();
            new StringBuilder().append("Creating FlutterSurface \"").append(this.name).append("\" with id ").append(this.id);

            this.surfaceTexture = this.surfaceEntry.surfaceTexture();

            // Without both dimensions the buffer keeps the SurfaceTexture's default size; a single
            // provided dimension is ignored.
            if (width != null && height != null) {
                new StringBuilder().append("  Texture size: ").append(width).append("x").append(height);
                this.surfaceTexture.setDefaultBufferSize(width, height);
            }

            this.surface = new Surface(this.surfaceTexture);
        } catch (Exception e) {
            this.release();
            throw BridgeException.gpuResourceError(
                "Unable to create FlutterSurface \"" + this.name + "\"",
                MediaPipeUtils.exceptionToMap(e)
            );
        }
    }

    public void release() {
        new StringBuilder().append("Release FlutterSurface \"").append(this.name).append("\" with id ").append(this.id);
        // Frees the registry entry, then the Surface, then the SurfaceTexture, skipping any that
        // are null, which covers a constructor that failed part way.
        if (this.surfaceEntry != null) {
            this.surfaceEntry.release();
            this.surfaceEntry = null;
        }

        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        new StringBuilder().append("Destruct FlutterSurface \"").append(this.name).append("\" with id ").append(this.id);
        this.release();

        super.finalize();
    }
}
