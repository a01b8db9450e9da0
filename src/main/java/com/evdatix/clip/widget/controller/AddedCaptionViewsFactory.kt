/*
 * Returns a new, empty list of caption track views on every invoke.
 */
package com.evdatix.clip.widget.controller

import ui.timeline.track.CaptionTrackView

internal object AddedCaptionViewsFactory : () -> ArrayList<CaptionTrackView> {
    override fun invoke(): ArrayList<CaptionTrackView> {
        return ArrayList()
    }
}
