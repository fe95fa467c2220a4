/*
 * Builds, for one camera, the recording profiles worth offering. Each public method tries the same
 * qualities in a fixed order from 8K down to QVGA, and keeps a quality only if the device reports
 * it and its video size passes the resolution filter. getBestProfiles uses the EncoderProfiles API
 * and returns a quality-keyed map, while getAllLegacyProfiles uses CamcorderProfile and returns a
 * list. Both keep the same descending order. The two isSupported helpers make the filtering
 * decision.
 */
package app.camera;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ProfileSelector {

    /**
     * Collects the available encoder profiles, keyed by quality, whose video size is supported.
     */
    public static LinkedHashMap getBestProfiles(int cameraId, Size[] supportedResolutions) {

        // The AssertionError is thrown directly rather than through assert, so negative ids are
        // rejected even when assertions are disabled.
        if (cameraId < 0) {
            throw new AssertionError(
                    "getBestAvailableCamcorderProfileForResolutionPreset can only be used "
                            + "with valid (>=0) camera identifiers.");
        }

        // hasProfile takes the numeric id while getAll takes it as a string, so both forms are
        // kept.
        String cameraIdString = Integer.toString(cameraId);

        // A null array becomes a null list, which turns filtering off. Otherwise the ArrayList
        // copy lets isSupportedProfile use contains, which compares Size values by width and
        // height.
        ArrayList<Size> resolutions =
                supportedResolutions == null
                        ? null
                        : new ArrayList<>(Arrays.asList(supportedResolutions));

        // Insertion order is kept, so iterating the map yields qualities from highest to lowest.
        // For example, with only 2160P and 1080P accepted, the keys come out 2160P then 1080P.
        // Keys are the boxed CamcorderProfile quality constants.
        LinkedHashMap profileMap = new LinkedHashMap();

        // Each quality is guarded by hasProfile before getAll. isSupportedProfile also handles a
        // null result from getAll, so such a quality is simply skipped.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_8KUHD)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_8KUHD);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_8KUHD, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_4KDCI)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_4KDCI);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_4KDCI, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_2160P);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_2160P, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QHD)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_QHD);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_QHD, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2K)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_2K);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_2K, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_1080P);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_1080P, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_720P);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_720P, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_480P);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_480P, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_VGA)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_VGA);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_VGA, profiles);
            }
        }
        // QVGA is the last and lowest quality tried. Adding a quality elsewhere in this chain
        // changes the map's iteration order.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, CamcorderProfile.QUALITY_QVGA);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(CamcorderProfile.QUALITY_QVGA, profiles);
            }
        }

        // The map may be empty when no quality exists or none matches the resolutions.
        return profileMap;
    }

    /**
     * Collects the available legacy camcorder profiles whose video size is supported.
     */
    public static List getAllLegacyProfiles(int cameraId, Size[] supportedResolutions) {

        // Same fail-fast rule for negative ids as in getBestProfiles.
        if (cameraId < 0) {
            throw new AssertionError(
                    "getAllAvailableCamcorderProfilesLegacy can only be used "
                            + "with valid (>=0) camera identifiers.");
        }



        // As above, a null array disables the size filter, and an empty one is also treated as
        // accepting everything by isSupportedLegacyProfile.
        ArrayList<Size> resolutions =
                supportedResolutions == null
                        ? null
                        : new ArrayList<>(Arrays.asList(supportedResolutions));

        // The list is filled in the same order as getBestProfiles, so index 0 holds the highest
        // accepted quality.
        ArrayList<CamcorderProfile> profiles = new ArrayList<>();


        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_8KUHD)) {
            // The legacy getter takes the numeric id and returns one profile per quality rather
            // than a group.
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_8KUHD);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_4KDCI)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_4KDCI);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2160P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2160P);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QHD)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QHD);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_2K)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_2K);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_VGA)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_VGA);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QVGA);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }

        // May be empty. The list holds raw CamcorderProfile objects, which
        // RecordingProfile(CamcorderProfile) can wrap.
        return profiles;
    }


    /**
     * Only the first video profile is checked. An empty video profile list is not supported.
     */
    public static boolean isSupportedProfile(
            ArrayList<Size> supportedResolutions, EncoderProfiles profiles) {
        // getAll may return null for a quality, and that counts as unsupported.
        if (profiles == null) {
            return false;
        }
        // Only the first video profile is compared against the resolutions. Any further entries in
        // the group are ignored.
        EncoderProfiles.VideoProfile videoProfile = profiles.getVideoProfiles().isEmpty()
                ? null : profiles.getVideoProfiles().get(0);
        if (videoProfile == null) {
            return false;
        }
        // A null list means the resolutions are unknown, so any profile with a video entry is
        // accepted.
        if (supportedResolutions == null) {
            return true;
        }
        // An empty list is treated the same as an unknown one and accepts the profile.
        if (supportedResolutions.size() == 0) {
            new StringBuilder()
                    .append("Use camcorder profile ")
                    .append(videoProfile.getWidth())
                    .append("x")
                    .append(videoProfile.getHeight())
                    .append(" since supportedResolutions are not known");
            return true;
        }
        // Example: with [1920x1080, 1280x720] known, a 1920x1080 profile passes and a 3840x2160
        // profile does not.
        return supportedResolutions.contains(
                new Size(videoProfile.getWidth(), videoProfile.getHeight()));
    }

    /**
     * This is the legacy counterpart of isSupportedProfile, with no null check on the profile. A
     * null profile is dereferenced whenever the list is non-null.
     */
    public static boolean isSupportedLegacyProfile(
            ArrayList<Size> supportedResolutions, CamcorderProfile profile) {
        if (supportedResolutions == null) {
            return true;
        }
        if (supportedResolutions.size() == 0) {
            new StringBuilder()
                    .append("Use camcorder profile ")
                    .append(profile.videoFrameWidth)
                    .append("x")
                    .append(profile.videoFrameHeight)
                    .append(" since supportedResolutions are not known");
            return true;
        }
        // The match is on the legacy frame width and height, under the same equality rule as
        // isSupportedProfile.
        return supportedResolutions.contains(new Size(profile.videoFrameWidth, profile.videoFrameHeight));
    }
}
