package com.evdatix.clip.impl

import com.evdatix.clip.R
import com.evdatix.meishe.widget.DrawRect

// Looks up the DrawRect view of the owning DrawRectImpl's activity on first use.
class DrawRectFinder(private val drawRectImpl: PlayerControlImpl) : () -> DrawRect? {

    /**
     * Searches the activity again on every call; null when no view has this id.
     */
    override fun invoke(): DrawRect? {
        return drawRectImpl.activity.findViewById(R.id.draw_rect_view)
    }
}
