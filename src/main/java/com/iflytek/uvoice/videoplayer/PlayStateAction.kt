package com.iflytek.uvoice.videoplayer

/**
 * Function object that reports STATE_PLAYING to the listener it receives.
 */
object PlayStateAction : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onStateChanged(PlayerState.STATE_PLAYING)
    }

}
