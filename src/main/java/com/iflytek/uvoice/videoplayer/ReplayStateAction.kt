package com.iflytek.uvoice.videoplayer

/**
 * Reports STATE_PLAYING, the same as PlayStateAction; there is no separate replay state.
 */
object ReplayStateAction : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onStateChanged(PlayerState.STATE_PLAYING)
    }

}
