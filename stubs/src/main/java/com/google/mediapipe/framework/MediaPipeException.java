// Stand-in for MediaPipe's MediaPipeException: an unchecked error with a status code.
package com.google.mediapipe.framework;

public class MediaPipeException extends RuntimeException {
  public enum StatusCode {
    OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS,
    PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION;

    /** The description. */
    public String a() {
      return name().toLowerCase().replace('_', ' ');
    }
  }

  public final StatusCode statusCode;

  public MediaPipeException(StatusCode statusCode, String message) {
    super(statusCode.name() + ": " + message);
    this.statusCode = statusCode;
  }

  /** The status code. */
  public StatusCode a() {
    return statusCode;
  }

  /** The status message. */
  public String b() {
    return getMessage();
  }
}
