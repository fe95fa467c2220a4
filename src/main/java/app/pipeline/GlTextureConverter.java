package app.pipeline;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import app.egl.EglManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Latches the frames of a SurfaceTexture on its own GL thread, with a context shared with the
 * given one, and hands each frame to the consumer as an external texture with its timestamp and
 * size.
 */
public class GlTextureConverter implements SurfaceTexture.OnFrameAvailableListener {
    public final HandlerThread thread;
    public final Handler handler;
    /** The number of frames the consumer may hold at once. */
    public final int bufferCount;
    public EglManager eglManager;
    public EGLSurface eglSurface;
    public MediaPipeGraphRunner consumer;
    public SurfaceTexture surfaceTexture;
    public int textureName;
    public int width;
    public int height;
    public boolean flipY;
    /** 0 to 3: quarter turns. Odd turns swap the width and height of the frames handed on. */
    public int rotation;

    public GlTextureConverter(EGLContext parentContext, int bufferCount) {
        this.bufferCount = bufferCount;
        thread = new HandlerThread("GlTextureConverter");
        thread.start();
        handler = new Handler(thread.getLooper());
        runOnGlThread(() -> {
            eglManager = new EglManager(parentContext);
            eglSurface = eglManager.createPbufferSurface();
            eglManager.makeCurrent(eglSurface);
        });
    }

    public void setConsumer(MediaPipeGraphRunner consumer) {
        this.consumer = consumer;
    }

    public void removeConsumer(MediaPipeGraphRunner consumer) {
        if (this.consumer == consumer) {
            this.consumer = null;
        }
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void attachSurfaceTexture(SurfaceTexture texture, int width, int height) {
        setSurfaceTexture(texture, width, height);
    }

    /** Attaches the texture to the GL thread's context; null detaches the current one. */
    public void setSurfaceTexture(SurfaceTexture texture, int width, int height) {
        runOnGlThread(() -> {
            detach();
            if (texture == null) {
                return;
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureName = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureName);
            texture.attachToGLContext(textureName);
            texture.setOnFrameAvailableListener(this, handler);
            surfaceTexture = texture;
            this.width = width;
            this.height = height;
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (texture != surfaceTexture) {
            return;
        }
        texture.updateTexImage();
        if (consumer != null) {
            boolean swap = rotation == 1 || rotation == 3;
            consumer.onNewFrame(textureName, texture.getTimestamp(), swap ? height : width, swap ? width : height, flipY);
        }
    }

    public void close() {
        runOnGlThread(() -> {
            detach();
            eglManager.release();
            eglManager.releaseSurface(eglSurface);
        });
        thread.quitSafely();
    }

    public void detach() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.detachFromGLContext();
            GLES20.glDeleteTextures(1, new int[] {textureName}, 0);
            surfaceTexture = null;
        }
    }

    /** Runs the task on the GL thread and waits for it; its failure is rethrown here. */
    public void runOnGlThread(Runnable task) {
        FutureTask<Void> future = new FutureTask<>(task, null);
        handler.post(future);
        try {
            future.get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
