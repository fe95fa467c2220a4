/*
 * Looks up the system CameraManager for a context, cast from the camera service.
 */
package app.cameradevice;

import android.content.Context;
import android.hardware.camera2.CameraManager;

public abstract class CameraManagerProvider {
    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }
}
