// Stand-in for the video engine SDK's audio clip (com.meicam.sdk.NvsAudioClip): an audio file's span on a track.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(NvsTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
        super(track, filePath, inPoint, trimIn, trimOut);
    }
}
