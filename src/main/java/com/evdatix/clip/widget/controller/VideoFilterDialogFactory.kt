/*
 * Creates a non-cancelable VideoFilterDialog, so back presses or outside taps do not dismiss it,
 * with a new VideoFilterDialogListener attached.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.clip.widget.dialog.VideoFilterDialog

internal object VideoFilterDialogFactory : () -> VideoFilterDialog {
    override fun invoke(): VideoFilterDialog {
        return VideoFilterDialog.createDialog().apply {
            setCancelable(false)
            listener = VideoFilterDialogListener()
        }
    }
}
