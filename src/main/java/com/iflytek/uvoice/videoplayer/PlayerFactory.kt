/*
 * Hands out a new CustomVideoPlayer on every call and keeps no state.
 */
package com.iflytek.uvoice.videoplayer

object PlayerFactory {

    fun createPlayer(): CustomVideoPlayer {
        return CustomVideoPlayer()
    }

}
