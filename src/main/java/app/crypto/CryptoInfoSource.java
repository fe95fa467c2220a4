/*
 * Holds one sample's subsample layout, key, IV and mode, and turns them into a
 * MediaCodec.CryptoInfo on demand.
 */
package app.crypto;

import android.media.MediaCodec;

/**
 * The encryption data of one sample.
 */
public class CryptoInfoSource {
  public final int numSubSamples;
  /**
   * Read per subsample together with numBytesOfEncryptedData, so both arrays need numSubSamples
   * entries.
   */
  public final int[] numBytesOfClearData;
  public final int[] numBytesOfEncryptedData;
  public final byte[] key;
  public final byte[] iv;
  public final int mode;

  public CryptoInfoSource(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData,
      byte[] key, byte[] iv, int mode) {
    this.numSubSamples = numSubSamples;
    this.numBytesOfClearData = numBytesOfClearData;
    this.numBytesOfEncryptedData = numBytesOfEncryptedData;
    this.key = key;
    this.iv = iv;
    this.mode = mode;
  }

  public MediaCodec.CryptoInfo toCryptoInfo() {
    MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    // Each call builds a new CryptoInfo; the arrays are passed to set without being copied here.
    cryptoInfo.set(numSubSamples, numBytesOfClearData, numBytesOfEncryptedData, key, iv, mode);
    return cryptoInfo;
  }
}
