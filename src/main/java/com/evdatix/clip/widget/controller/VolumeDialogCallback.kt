/*
 * Applies a volume chosen in the dialog to the selected audio clip. The integer is stored on the
 * tag's song and converted to a gain for both channels, then the project is saved under a newly
 * generated draft name.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.clip.entity.AudioTag
import com.evdatix.meishe.Timeline
import app.settings.AppSettings

class VolumeDialogCallback(
    private val initializer: VolumeDialogInitializer
) : (Int) -> Unit {

    override operator fun invoke(volume: Int) {
        // With no selected view the chosen value is dropped.
        if (initializer.controller.selectedViewOf != null) {
            // The gain is volume * 2 / 100, so 50 gives 1.0 and 100 gives 2.0.
            val tmpVolume = volume * 2.0f / 100
            val volumeTag = initializer.controller.selectedViewOf!!.tag as AudioTag
            volumeTag.data.song.volume = volume
            val trackVolumeTag = initializer.controller.selectedViewOf!!.tag as AudioTag
            trackVolumeTag.clip.setVolumeGain(tmpVolume, tmpVolume)
            val path: String = AppSettings.generateDraftName(false)
            Timeline.saveProject(path)
        }
    }
}
