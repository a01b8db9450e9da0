// Stand-in for the video engine SDK's video track (com.meicam.sdk.NvsVideoTrack): clips laid back to back from 0,
// and the transition after each clip, keyed by that source clip.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsVideoTrack extends NvsTrack {
    private final Map<NvsClip, NvsVideoTransition> transitions = new HashMap<>();

    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline);
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? (NvsVideoClip) clips.get(index) : null;
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return insertClip(filePath, trimIn, trimOut, clips.size());
    }

    /** Inserts a clip of the file's [trimIn, trimOut) before the clip at index; later clips move back. */
    public NvsVideoClip insertClip(String filePath, long trimIn, long trimOut, int index) {
        if (filePath == null || filePath.isEmpty() || trimIn < 0 || trimOut <= trimIn
                || index < 0 || index > clips.size()) {
            return null;
        }
        long inPoint = index == 0 ? 0 : clips.get(index - 1).getOutPoint();
        NvsVideoClip clip = new NvsVideoClip(this, filePath, inPoint, trimIn, trimOut);
        clips.add(index, clip);
        shiftFrom(index + 1, trimOut - trimIn);
        return clip;
    }

    @Override
    public boolean removeClip(int index, boolean keepSpace) {
        if (index >= 0 && index < clips.size()) {
            transitions.remove(clips.get(index));
        }
        return super.removeClip(index, keepSpace);
    }

    @Override
    public boolean removeAllClips() {
        transitions.clear();
        return super.removeAllClips();
    }

    /** Moves the clip at fromIndex to toIndex and lays the clips out back to back again. */
    public boolean moveClip(int fromIndex, int toIndex) {
        if (fromIndex < 0 || fromIndex >= clips.size() || toIndex < 0 || toIndex >= clips.size()) {
            return false;
        }
        Map<NvsClip, long[]> before = spans();
        clips.add(toIndex, clips.remove(fromIndex));
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).inPoint = i == 0 ? 0 : clips.get(i - 1).getOutPoint();
        }
        timeline.clipsMoved(this, before);
        return true;
    }

    /** Sets the builtin transition after clip srcClipIndex; an empty name removes it and returns null. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String name) {
        return setTransition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_BUILTIN, name);
    }

    /** Sets the transition of an asset package after clip srcClipIndex; an empty id removes it. */
    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return setTransition(srcClipIndex, NvsVideoTransition.VIDEO_TRANSITION_TYPE_PACKAGE, packageId);
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        return srcClipIndex >= 0 && srcClipIndex < clips.size() - 1
                ? transitions.get(clips.get(srcClipIndex)) : null;
    }

    private NvsVideoTransition setTransition(int srcClipIndex, int type, String id) {
        // A transition sits between two clips, so the last clip has none.
        if (srcClipIndex < 0 || srcClipIndex >= clips.size() - 1) {
            return null;
        }
        NvsClip source = clips.get(srcClipIndex);
        if (id == null || id.isEmpty()) {
            transitions.remove(source);
            return null;
        }
        NvsVideoTransition transition = new NvsVideoTransition(type, id);
        transitions.put(source, transition);
        return transition;
    }
}
