/*
 * Builds a new TransitionDialogImpl on each call, wiring in the label icon updater, an
 * apply-to-all handler bound to the controller, and a no-op index callback.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import com.evdatix.clip.impl.TransitionDialogImpl

internal class TransitionDialogFactory(
    private val controller: ClipViewVideoController,
    private val context: Context
) : () -> TransitionDialogImpl {
    override fun invoke(): TransitionDialogImpl {
        return TransitionDialogImpl(
            context,
            TransitionLabelUpdater,
            TransitionApplyAllCallback(controller),
            EmptyIndexCallback
        )
    }
}
