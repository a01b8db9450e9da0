// Stand-in for the video engine SDK's track base class (com.meicam.sdk.NvsTrack): an ordered list of clips on a
// timeline, with the track's volume; its duration is the out point of its last clip.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvsTrack {
    final NvsTimeline timeline;
    final List<NvsClip> clips = new ArrayList<>();
    private NvsVolume volume = new NvsVolume(1f, 1f);

    NvsTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public int getClipCount() {
        return clips.size();
    }

    public long getDuration() {
        long end = 0;
        for (NvsClip clip : clips) {
            end = Math.max(end, clip.getOutPoint());
        }
        return end;
    }

    /** Removes the clip at index; unless keepSpace, the clips after it move up to close the gap. */
    public boolean removeClip(int index, boolean keepSpace) {
        if (index < 0 || index >= clips.size()) {
            return false;
        }
        NvsClip removed = clips.remove(index);
        if (!keepSpace) {
            shiftFrom(index, removed.inPoint - removed.getOutPoint());
        }
        return true;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }

    public void setVolumeGain(float leftVolume, float rightVolume) {
        volume = new NvsVolume(leftVolume, rightVolume);
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(volume.leftVolume, volume.rightVolume);
    }

    /** Moves the clips from index on by delta microseconds along the timeline. */
    void shiftFrom(int index, long delta) {
        Map<NvsClip, long[]> before = spans();
        for (int i = Math.max(index, 0); i < clips.size(); i++) {
            clips.get(i).inPoint += delta;
        }
        timeline.clipsMoved(this, before);
    }

    /** Where each clip lies on the timeline: in and out point. */
    Map<NvsClip, long[]> spans() {
        Map<NvsClip, long[]> spans = new HashMap<>();
        for (NvsClip clip : clips) {
            spans.put(clip, new long[] {clip.inPoint, clip.getOutPoint()});
        }
        return spans;
    }
}
