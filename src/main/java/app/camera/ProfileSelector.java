package app.camera;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static helpers only; abstract so it is never instantiated directly.
 */
public abstract class ProfileSelector {

    /**
     * Collects the available encoder profiles, keyed by quality, whose video size is supported.
     */
    public static LinkedHashMap getBestProfiles(int cameraId, Size[] supportedResolutions) {

        if (cameraId < 0) {
            throw new AssertionError(
                    "getBestAvailableCamcorderProfileForResolutionPreset can only be used "
                            + "with valid (>=0) camera identifiers.");
        }

        String cameraIdString = Integer.toString(cameraId);

        // Null means no resolution filter: every existing profile is accepted. The array is copied
        // into a list so contains() can be used.
        ArrayList<Size> resolutions =
                supportedResolutions == null
                        ? null
                        : new ArrayList<>(Arrays.asList(supportedResolutions));

        LinkedHashMap profileMap = new LinkedHashMap();

        // hasProfile is checked first, so getAll is only called for qualities the camera reports.
        if (CamcorderProfile.hasProfile(cameraId, 13)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 13);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(13, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 10)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 10);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(10, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 8)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 8);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(8, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 11)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 11);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(11, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 12)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 12);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(12, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 6)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 6);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(6, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 5)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 5);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(5, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 4)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 4);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(4, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 9)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 9);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(9, profiles);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 7)) {
            EncoderProfiles profiles = CamcorderProfile.getAll(cameraIdString, 7);
            if (isSupportedProfile(resolutions, profiles)) {
                profileMap.put(7, profiles);
            }
        }

        return profileMap;
    }

    /**
     * Collects the available legacy camcorder profiles whose video size is supported.
     */
    public static List getAllLegacyProfiles(int cameraId, Size[] supportedResolutions) {

        if (cameraId < 0) {
            throw new AssertionError(
                    "getAllAvailableCamcorderProfilesLegacy can only be used "
                            + "with valid (>=0) camera identifiers.");
        }



        ArrayList<Size> resolutions =
                supportedResolutions == null
                        ? null
                        : new ArrayList<>(Arrays.asList(supportedResolutions));

        ArrayList<CamcorderProfile> profiles = new ArrayList<>();


        if (CamcorderProfile.hasProfile(cameraId, 13)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 13);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 10)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 10);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 8)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 8);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 11)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 11);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 12)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 12);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 6)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 6);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 5)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 5);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 4)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 4);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 9)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 9);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }
        if (CamcorderProfile.hasProfile(cameraId, 7)) {
            CamcorderProfile profile = CamcorderProfile.get(cameraId, 7);
            if (isSupportedLegacyProfile(resolutions, profile)) {
                profiles.add(profile);
            }
        }

        return profiles;
    }


    /**
     * Only the first video profile is checked. An empty video profile list is not supported.
     */
    public static boolean isSupportedProfile(
            ArrayList<Size> supportedResolutions, EncoderProfiles profiles) {
        if (profiles == null) {
            return false;
        }
        EncoderProfiles.VideoProfile videoProfile = profiles.getVideoProfiles().isEmpty()
                ? null : (EncoderProfiles.VideoProfile) profiles.getVideoProfiles().get(0);
        if (videoProfile == null) {
            return false;
        }
        if (supportedResolutions == null) {
            return true;
        }
        // An empty list is treated like null: the size is unknown, so the profile is accepted.
        if (supportedResolutions.size() == 0) {
            new StringBuilder()
                    .append("Use camcorder profile ")
                    .append(videoProfile.getWidth())
                    .append("x")
                    .append(videoProfile.getHeight())
                    .append(" since supportedResolutions are not known");
            return true;
        }
        // Size equality needs exact width and height, so 1920x1080 does not match 1080x1920.
        return supportedResolutions.contains(
                new Size(videoProfile.getWidth(), videoProfile.getHeight()));
    }

    /**
     * Same rules as isSupportedProfile, using the legacy width and height fields.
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
        return supportedResolutions.contains(new Size(profile.videoFrameWidth, profile.videoFrameHeight));
    }
}
