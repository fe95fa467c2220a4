/*
 * Checks that MediaCodecWrapper passes input queueing, secure input queueing and parameter changes
 * through to a real MediaCodec instance. A shadow codec records what reaches each native call in
 * one static list, in call order. The test configures and starts a 64x64 AVC decoder, makes one
 * call of each kind through the wrapper, and checks the recorded entries at positions 0, 1 and 2.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;

import app.crypto.CryptoInfoSource;

import host.FlutterHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaCodecWrapperTest.ShadowRecordingCodec.class)
public class MediaCodecWrapperTest {
  /** The device's codec, recording what reaches its native side. */
  @Implements(MediaCodec.class)
  public static class ShadowRecordingCodec extends ShadowMediaCodec {
    /**
     * Static and never cleared, so the indices read by the test assume this is the only test
     * adding to it.
     */
    static final List<Object> calls = new ArrayList<>();

    @Implementation
    @Override
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
      calls.add(size + "@" + presentationTimeUs);
      // Delegating keeps the shadow's own buffer bookkeeping working after the call is recorded.
      super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Implementation
    protected void native_queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs, int flags) {
      // Records the CryptoInfo object itself so the test can read its fields; it does not
      // delegate.
      calls.add(info);
    }

    @Implementation
    protected void setParameters(String[] keys, Object[] values) {
      // Only the first key and value are recorded, which is enough for a one-entry Bundle.
      calls.add(keys[0] + "=" + values[0]);
    }
  }

  @Test
  public void callsReachTheCodec() throws Exception {
    FlutterHost.setUpDevice();
    MediaCodec codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
    codec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), null, null, 0);
    // The codec must be configured and started before dequeueInputBuffer returns a valid index.
    codec.start();
    MediaCodecWrapper wrapper = new MediaCodecWrapper(codec);

    // 3 bytes at 40_000 µs are recorded as "3@40000".
    wrapper.queueInput(codec.dequeueInputBuffer(0), 0, 3, 40_000, 0);
    assertEquals("3@40000", ShadowRecordingCodec.calls.get(0));

    wrapper.queueSecureInput(codec.dequeueInputBuffer(0), 0,
        new CryptoInfoSource(1, new int[] {2}, new int[] {16}, new byte[16], new byte[16], MediaCodec.CRYPTO_MODE_AES_CTR), 0, 0);
    MediaCodec.CryptoInfo crypto = (MediaCodec.CryptoInfo) ShadowRecordingCodec.calls.get(1);
    // The {16} array from the CryptoInfoSource arrives as the encrypted-byte counts, and the mode
    // passes unchanged.
    assertArrayEquals(new int[] {16}, crypto.numBytesOfEncryptedData);
    assertEquals(MediaCodec.CRYPTO_MODE_AES_CTR, crypto.mode);

    Bundle parameters = new Bundle();
    parameters.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, 500_000);
    wrapper.setParameters(parameters);
    // The Bundle key PARAMETER_KEY_VIDEO_BITRATE is the string "video-bitrate", which is what
    // reaches the codec.
    assertEquals("video-bitrate=500000", ShadowRecordingCodec.calls.get(2));
  }
}
