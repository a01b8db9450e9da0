package com.evdatix.clip.widget.controller

import android.content.Context
import volume.dialog.VolumeDialog

/**
 * 配音音量对话框工厂。
 */
internal class ClipDubVolumeDialogFactory(
    /** Public accessor for the owning controller, used by [ClipDubVolumeListener]. */
    val controller: ClipDubController,
    private val context: Context,
) : () -> VolumeDialog {

    /**
     * Each call builds a new dialog. The listener reads the controller's selected dub when the
     * volume changes, not when the dialog is built.
     */
    override fun invoke(): VolumeDialog {
        return VolumeDialog(context, "配音音量", ClipDubVolumeListener(this))
    }
}
