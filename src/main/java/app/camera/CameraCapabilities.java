/*
 * Holds what one camera supports: a fixed high-speed flag and four growable lists for frame-rate
 * ranges, picture sizes, preview sizes and recording profiles. Callers fill the lists after
 * construction and toMap packs them under string keys.
 */
package app.camera;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraCapabilities {
    public final boolean highSpeed;
    public ArrayList fpsRanges;
    public ArrayList pictureSizes;
    public ArrayList previewSizes;
    public ArrayList recordingProfiles;

    public CameraCapabilities(boolean highSpeed) {
        this.fpsRanges = new ArrayList();
        this.pictureSizes = new ArrayList();
        this.previewSizes = new ArrayList();
        this.recordingProfiles = new ArrayList();
        this.highSpeed = highSpeed;
    }

    /**
     * The map stores references to the same list objects, so entries added to the lists after
     * toMap has run still show up in the returned map.
     */
    public HashMap toMap() {
        return new HashMap() {{
            put("highSpeed", highSpeed);
            put("fpsRanges", fpsRanges);
            put("previewSizes", previewSizes);
            put("recordingProfiles", recordingProfiles );
        }
        };
    }
}
