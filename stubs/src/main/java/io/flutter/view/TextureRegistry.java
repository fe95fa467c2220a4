// Stand-in for the Flutter engine's texture registry: each entry gets a real SurfaceTexture and an
// id counting up from 1. b() is the call FlutterSurface makes to create one.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public class TextureRegistry {
  public long nextId = 1;

  public SurfaceTextureEntry b() {
    return new SurfaceTextureEntry(nextId++, new SurfaceTexture(false));
  }

  public static class SurfaceTextureEntry {
    public final long id;
    public final SurfaceTexture surfaceTexture;

    public SurfaceTextureEntry(long id, SurfaceTexture surfaceTexture) {
      this.id = id;
      this.surfaceTexture = surfaceTexture;
    }

    public long id() {
      return id;
    }

    public SurfaceTexture surfaceTexture() {
      return surfaceTexture;
    }

    public void release() {
      surfaceTexture.release();
    }
  }
}
