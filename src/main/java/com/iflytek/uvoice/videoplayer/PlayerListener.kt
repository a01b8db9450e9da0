package com.iflytek.uvoice.videoplayer

/**
 * Receives player events. onProgress always reports position together with total duration.
 */
interface PlayerListener {
    fun onStateChanged(state: PlayerState)
    fun onProgress(position: Long, duration: Long)
    fun onError(message: String)
    fun onCompleted()

    /** The first video frame is on the surface; listeners that care override it. */
    fun onRenderedFirstFrame() {}
}
