/*
 * Clears the Timeline's captions, whatever position it is given.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.meishe.Timeline

internal object ClearCaptionsAction : (Long) -> Unit {
    override fun invoke(position: Long) {
        Timeline.clearCaptions()
    }
}
