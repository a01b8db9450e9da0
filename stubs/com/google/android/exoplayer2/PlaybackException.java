// Stand-in for ExoPlayer's com.google.android.exoplayer2.PlaybackException: a playback error with
// its error code, as the player stand-in ExoPlayer reports it.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    public static final int ERROR_CODE_UNSPECIFIED = 1000;

    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
