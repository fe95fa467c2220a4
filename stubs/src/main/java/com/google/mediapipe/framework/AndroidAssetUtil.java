// Stand-in for MediaPipe's AndroidAssetUtil: the native asset manager has nothing to set up here.
package com.google.mediapipe.framework;

import android.content.Context;

public class AndroidAssetUtil {
  public static boolean initializeNativeAssetManager(Context context) {
    return true;
  }
}
