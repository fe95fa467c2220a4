/*
 * Declares the calls made on a codec; queueSecureInput takes a CryptoInfoSource where queueInput
 * takes a size.
 */
package app.codec;

import android.os.Bundle;

import app.crypto.CryptoInfoSource;

/**
 * The calls made on a codec.
 */
public interface MediaCodecApi {
  void start();

  void stop();

  void queueSecureInput(int index, int offset, CryptoInfoSource cryptoInfo, long presentationTimeUs, int flags);

  void queueInput(int index, int offset, int size, long presentationTimeUs, int flags);

  void setParameters(Bundle parameters);

  void flush();

  void shutdown();
}
