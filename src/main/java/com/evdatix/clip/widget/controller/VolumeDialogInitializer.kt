/*
 * Builds a VolumeDialog whose callback holds this initializer. The callback reaches the selected
 * clip through the public controller at the moment the volume changes.
 */
package com.evdatix.clip.widget.controller

import android.content.Context
import volume.dialog.VolumeDialog

class VolumeDialogInitializer(
    val controller: ClipAudioController,
    private val context: Context
) : () -> VolumeDialog {

    override operator fun invoke(): VolumeDialog {
        return VolumeDialog(
            context,
            "\u97f3\u4e50\u97f3\u91cf",
            VolumeDialogCallback(this)
        )
    }
}
