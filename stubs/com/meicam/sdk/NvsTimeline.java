// Stand-in for the video engine SDK's timeline (com.meicam.sdk.NvsTimeline): the model the app edits, its video
// and audio tracks, captions and animated stickers, its size, and the playback position; nothing is rendered.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvsTimeline {
    private final NvsVideoResolution videoRes;
    final NvsRational videoFps;
    final NvsAudioResolution audioRes;
    final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    final List<NvsTimelineCaption> captions = new ArrayList<>();
    final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
    long position;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        this.videoRes = new NvsVideoResolution();
        this.videoRes.imageWidth = videoRes.imageWidth;
        this.videoRes.imageHeight = videoRes.imageHeight;
        this.videoRes.imagePAR = videoRes.imagePAR;
        this.videoFps = videoFps;
        this.audioRes = audioRes;
    }

    /** The engine takes widths that are multiples of 4 and heights that are multiples of 2. */
    static boolean isValidSize(int width, int height) {
        return width > 0 && height > 0 && width % 4 == 0 && height % 2 == 0;
    }

    public NvsVideoResolution getVideoRes() {
        NvsVideoResolution copy = new NvsVideoResolution();
        copy.imageWidth = videoRes.imageWidth;
        copy.imageHeight = videoRes.imageHeight;
        copy.imagePAR = videoRes.imagePAR;
        return copy;
    }

    /** Resizes the frame; a size the engine does not take is refused and false returned. */
    public boolean changeVideoSize(int width, int height) {
        if (!isValidSize(width, height)) {
            return false;
        }
        videoRes.imageWidth = width;
        videoRes.imageHeight = height;
        return true;
    }

    /** The end of the longest track. */
    public long getDuration() {
        long duration = 0;
        for (NvsTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        for (NvsTrack track : audioTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(track);
        return track;
    }

    public int audioTrackCount() {
        return audioTracks.size();
    }

    public NvsAudioTrack getAudioTrackByIndex(int index) {
        return index >= 0 && index < audioTracks.size() ? audioTracks.get(index) : null;
    }

    public boolean removeAudioTrack(int index) {
        if (index < 0 || index >= audioTracks.size()) {
            return false;
        }
        audioTracks.remove(index);
        return true;
    }

    /**
     * Clips of a video track moved (before: where each lay): a caption with clip affinity whose in point lay on a
     * clip that moved moves with it.
     */
    void clipsMoved(NvsTrack track, Map<NvsClip, long[]> before) {
        if (!(track instanceof NvsVideoTrack)) {
            return;
        }
        Map<NvsTimelineCaption, Long> moves = new HashMap<>();
        for (NvsTimelineCaption caption : captions) {
            for (Map.Entry<NvsClip, long[]> span : before.entrySet()) {
                long[] was = span.getValue();
                long delta = span.getKey().inPoint - was[0];
                if (caption.getClipAffinityEnabled() && delta != 0
                        && caption.getInPoint() >= was[0] && caption.getInPoint() < was[1]) {
                    moves.put(caption, delta);
                }
            }
        }
        for (Map.Entry<NvsTimelineCaption, Long> move : moves.entrySet()) {
            move.getKey().movePosition(move.getValue());
        }
    }

    /** Adds a caption of text from inPoint for duration microseconds; null for an empty span. */
    public NvsTimelineCaption addModularCaption(String text, long inPoint, long duration) {
        if (inPoint < 0 || duration <= 0) {
            return null;
        }
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, inPoint + duration);
        captions.add(caption);
        return caption;
    }

    /** Removes the caption and returns the one after it in timeline order (null if none). */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        NvsTimelineCaption next = getNextCaption(caption);
        captions.remove(caption);
        return next;
    }

    public NvsTimelineCaption getFirstCaption() {
        List<NvsTimelineCaption> ordered = orderedCaptions();
        return ordered.isEmpty() ? null : ordered.get(0);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        List<NvsTimelineCaption> ordered = orderedCaptions();
        int index = ordered.indexOf(caption);
        return index >= 0 && index + 1 < ordered.size() ? ordered.get(index + 1) : null;
    }

    /** The captions shown at position: in point at or before it, out point after it. */
    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long position) {
        List<NvsTimelineCaption> found = new ArrayList<>();
        for (NvsTimelineCaption caption : orderedCaptions()) {
            if (caption.getInPoint() <= position && position < caption.getOutPoint()) {
                found.add(caption);
            }
        }
        return found;
    }

    /** Captions by in point; those with the same in point stay in the order they were added. */
    private List<NvsTimelineCaption> orderedCaptions() {
        List<NvsTimelineCaption> ordered = new ArrayList<>(captions);
        ordered.sort((a, b) -> Long.compare(a.getInPoint(), b.getInPoint()));
        return ordered;
    }

    /** Adds a sticker of an asset package drawn with a custom image, from inPoint for duration. */
    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId,
            String customImagePath) {
        if (inPoint < 0 || duration <= 0 || packageId == null || packageId.isEmpty()) {
            return null;
        }
        NvsTimelineAnimatedSticker sticker =
                new NvsTimelineAnimatedSticker(packageId, customImagePath, inPoint, inPoint + duration);
        stickers.add(sticker);
        return sticker;
    }

    /** Removes the sticker and returns the one added after it (null if none). */
    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int index = stickers.indexOf(sticker);
        if (index < 0) {
            return null;
        }
        stickers.remove(index);
        return index < stickers.size() ? stickers.get(index) : null;
    }
}
