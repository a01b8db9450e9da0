/*
 * Creates a new VolumeDialog titled for the original audio volume, whose slider changes go to a
 * VolumeChangeCallback for the controller's selected clip.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import volume.dialog.VolumeDialog

internal class VolumeDialogFactory(
    private val controller: ClipViewVideoController,
    private val context: Context
) : () -> VolumeDialog {
    override fun invoke(): VolumeDialog {
        return VolumeDialog(context, "原声音量", VolumeChangeCallback(controller))
    }
}
