/*
 * Adapts a MediaCodec to MediaCodecApi by forwarding input queueing and parameter updates to the
 * wrapped codec, converting a CryptoInfoSource with toCryptoInfo for secure input.
 */
package app.codec;

import android.media.MediaCodec;
import android.os.Bundle;

import app.crypto.CryptoInfoSource;

public class MediaCodecWrapper implements MediaCodecApi {
  public final MediaCodec codec;

  public MediaCodecWrapper(MediaCodec codec) {
    this.codec = codec;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void queueSecureInput(int index, int offset, CryptoInfoSource cryptoInfo, long presentationTimeUs, int flags) {
    this.codec.queueSecureInputBuffer(index, offset, cryptoInfo.toCryptoInfo(), presentationTimeUs, flags);
  }

  @Override
  public void queueInput(int index, int offset, int size, long presentationTimeUs, int flags) {
    // offset and size mark the filled region of the input buffer at index, as
    // MediaCodec.queueInputBuffer expects.
    this.codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
  }

  @Override
  public void setParameters(Bundle parameters) {
    this.codec.setParameters(parameters);
  }

  @Override
  public void flush() {
  }

  @Override
  public void shutdown() {
  }
}
