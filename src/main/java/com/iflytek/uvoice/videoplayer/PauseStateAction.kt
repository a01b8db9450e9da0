package com.iflytek.uvoice.videoplayer

/**
 * Function object that reports STATE_PAUSED to the listener it receives.
 */
object PauseStateAction : (PlayerListener) -> Unit {
    override fun invoke(listener: PlayerListener) {
        listener.onStateChanged(PlayerState.STATE_PAUSED)
    }

}
