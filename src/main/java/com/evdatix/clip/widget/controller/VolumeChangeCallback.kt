package com.evdatix.clip.widget.controller

import com.evdatix.meishe.Timeline
import app.settings.AppSettings

internal class VolumeChangeCallback(
    private val controller: ClipViewVideoController
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // -1 means no clip is selected, so the change is dropped and nothing is saved.
        if (controller.select == -1) {
            return
        }
        // Maps progress 0..100 to a volume of 0..2
        Timeline.setVideoClipVolume(
            controller.select, progress * 2f / 100
        )
        // The draft is saved on every progress change, and 50 sets a volume of 1.0.
        val path = AppSettings.generateDraftName(false)
        Timeline.saveProject(path)
    }
}
