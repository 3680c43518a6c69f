/*
 * Converts a legacy CamcorderProfile into a CameraX EncoderProfilesProxy. toEncoderProfiles copies
 * the duration and file format and gets single-entry audio and video profile lists from the two
 * private builders, each filled from the matching CamcorderProfile fields with the codec's MIME
 * type looked up on EncoderProfilesProxy.
 */
package camerasupport;

import android.media.CamcorderProfile;

import androidx.camera.core.impl.EncoderProfilesProxy;

import java.util.ArrayList;
import java.util.List;

abstract class CameraProfileMapper {

    // Convert CamcorderProfile to EncoderProfilesProxy
    public static EncoderProfilesProxy toEncoderProfiles(CamcorderProfile profile) {
        // Each list holds exactly one entry, so every result offers one audio and one video
        // profile.
        return EncoderProfilesProxy.ImmutableEncoderProfilesProxy.create(
                profile.duration,
                profile.fileFormat,
                buildAudioProfiles(profile),
                buildVideoProfiles(profile)
        );
    }

    // Create audio profiles from CamcorderProfile
    private static List<EncoderProfilesProxy.AudioProfileProxy> buildAudioProfiles(CamcorderProfile profile) {
        List<EncoderProfilesProxy.AudioProfileProxy> audioProfiles = new ArrayList<>();
        int audioCodec = profile.audioCodec;
        
        // The last argument is looked up from the codec alone, not read from the CamcorderProfile.
        audioProfiles.add(EncoderProfilesProxy.AudioProfileProxy.create(
                audioCodec,
                EncoderProfilesProxy.getAudioCodecMimeType(audioCodec),
                profile.audioBitRate,
                profile.audioSampleRate,
                profile.audioChannels,
                EncoderProfilesProxy.getRequiredAudioProfile(audioCodec)
        ));

        return audioProfiles;
    }

    // Create video profiles from CamcorderProfile
    private static List<EncoderProfilesProxy.VideoProfileProxy> buildVideoProfiles(CamcorderProfile profile) {
        List<EncoderProfilesProxy.VideoProfileProxy> videoProfiles = new ArrayList<>();
        int videoCodec = profile.videoCodec;
        
        // Only the first six arguments come from the input; the last four are fixed constants,
        // identical for every CamcorderProfile converted.
        videoProfiles.add(EncoderProfilesProxy.VideoProfileProxy.create(
                videoCodec,
                EncoderProfilesProxy.getVideoCodecMimeType(videoCodec),
                profile.videoBitRate,
                profile.videoFrameRate,
                profile.videoFrameWidth,
                profile.videoFrameHeight,
                -1,
                8,
                0,
                0
        ));

        return videoProfiles;
    }
}
