// Stand-in for MediaPipe's SurfaceOutput: the surface an output stream is drawn into. Drawing is
// the native renderer's work and does not run here.
package com.google.mediapipe.framework;

import android.view.Surface;

public class SurfaceOutput {
  public boolean flipY;
  public Surface surface;

  /** Sets whether frames are flipped vertically. */
  public void a(boolean flip) {
    flipY = flip;
  }

  /** Sets the surface to draw into. */
  public void b(Surface target) {
    surface = target;
  }
}
