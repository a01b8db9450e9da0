package com.iflytek.uvoice.user.helper;

/**
 * Receives the player's state changes for the row that plays a speaker's sample.
 */
public interface PlayerControl {

    void onOpening();

    void onPlaying();

    void onPause();

    void onStop();

    void onError();
}
