// Stand-in for the video engine SDK's clip base class (com.meicam.sdk.NvsClip): a media file placed on a track,
// with its timeline in/out points, its trim points in the file (microseconds) and its volume.
package com.meicam.sdk;

public class NvsClip {
    final NvsTrack track;
    final String filePath;
    long inPoint;
    long trimIn;
    long trimOut;
    private NvsVolume volume = new NvsVolume(1f, 1f);

    NvsClip(NvsTrack track, String filePath, long inPoint, long trimIn, long trimOut) {
        this.track = track;
        this.filePath = filePath;
        this.inPoint = inPoint;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + trimOut - trimIn;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    /** Moves the trim in point (kept before the trim out point); the clip's length follows. */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        if (newTrimIn >= 0 && newTrimIn < trimOut) {
            long length = trimOut - trimIn;
            trimIn = newTrimIn;
            lengthChanged(length, affectSibling);
        }
        return trimIn;
    }

    /** Moves the trim out point (kept after the trim in point); the clip's length follows. */
    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        if (newTrimOut > trimIn) {
            long length = trimOut - trimIn;
            trimOut = newTrimOut;
            lengthChanged(length, affectSibling);
        }
        return trimOut;
    }

    /** With affectSibling the clips after this one shift by the change of its length. */
    private void lengthChanged(long oldLength, boolean affectSibling) {
        if (affectSibling) {
            track.shiftFrom(track.clips.indexOf(this) + 1, trimOut - trimIn - oldLength);
        }
    }

    public void setVolumeGain(float leftVolume, float rightVolume) {
        volume = new NvsVolume(leftVolume, rightVolume);
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(volume.leftVolume, volume.rightVolume);
    }
}
