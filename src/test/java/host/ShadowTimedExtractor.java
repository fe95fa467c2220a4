/*
 * Counts successful advances and reports sample time as that count times 100,000 µs: 0 at the
 * start, 500,000 after five advances. Tests enable it through @Config shadows.
 */
package host;

import android.media.MediaExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

/** The device's extractor with sample times: the registered samples are 100 ms apart. */
@Implements(MediaExtractor.class)
public class ShadowTimedExtractor extends ShadowMediaExtractor {
  public int sample;

  @Implementation
  @Override
  protected boolean advance() {
    boolean advanced = super.advance();
    if (advanced) {
      sample++;
    }
    return advanced;
  }

  @Implementation
  protected long getSampleTime() {
    return sample * 100_000L;
  }
}
