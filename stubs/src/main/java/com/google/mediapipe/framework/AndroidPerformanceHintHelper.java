// Stand-in for MediaPipe's performance-hint helper: no native graph threads, so no thread ids.
package com.google.mediapipe.framework;

public class AndroidPerformanceHintHelper {
  /** The ids of the graph's threads. */
  public static int[] a() {
    return new int[0];
  }
}
