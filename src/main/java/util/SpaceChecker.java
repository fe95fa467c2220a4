package util;

import android.os.Environment;
import android.os.StatFs;

public class SpaceChecker {
    /** Bytes free for the app's data; -1 when unknown. */
    public long getAvailableSpace() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
