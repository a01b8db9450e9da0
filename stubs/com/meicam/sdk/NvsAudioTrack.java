// Stand-in for the video engine SDK's audio track (com.meicam.sdk.NvsAudioTrack): audio clips placed at the
// timeline points given, kept in timeline order.
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline);
    }

    public NvsAudioClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? (NvsAudioClip) clips.get(index) : null;
    }

    /** Places the file's [trimIn, trimOut) at inPoint on the timeline. */
    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        if (filePath == null || filePath.isEmpty() || inPoint < 0 || trimIn < 0 || trimOut <= trimIn) {
            return null;
        }
        NvsAudioClip clip = new NvsAudioClip(this, filePath, inPoint, trimIn, trimOut);
        int index = 0;
        while (index < clips.size() && clips.get(index).inPoint <= inPoint) {
            index++;
        }
        clips.add(index, clip);
        return clip;
    }
}
