package app.camera;

/**
 * States of a camera capture session.
 */
public enum CaptureState {
    STATE_PREVIEW,
    STATE_WAITING_FOCUS,
    STATE_WAITING_PRECAPTURE_START,
    STATE_WAITING_PRECAPTURE_DONE,
    STATE_CAPTURING,
    STATE_RECORDING;

    /**
     * @return array of all possible states.
     */
    public static CaptureState[] getAll() {
        return new CaptureState[]{STATE_PREVIEW, STATE_WAITING_FOCUS,
                STATE_WAITING_PRECAPTURE_START, STATE_WAITING_PRECAPTURE_DONE, STATE_CAPTURING,
                STATE_RECORDING};
    }

}
