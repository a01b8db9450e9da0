/*
 * Applies a dialog value to the selected dub, doing nothing when there is no dubView. It stores
 * the raw value on the song, sets both gains to value × 2 / 100 (50 gives 1.0, 100 gives 2.0),
 * then saves a draft.
 */
package com.evdatix.clip.widget.controller

import app.settings.AppSettings
import com.evdatix.clip.entity.DubTag
import com.evdatix.meishe.Timeline

/**
 * 音量变更回调：更新当前选中配音的音量并保存草稿。
 */
internal class ClipDubVolumeListener(
    private val factory: ClipDubVolumeDialogFactory,
) : (Int) -> Unit {

    override fun invoke(volumeValue: Int) {
        if (factory.controller.dubView == null) return
        val volume = volumeValue * 2f / 100f
        val dubTag = factory.controller.dubView!!.tag as DubTag
        dubTag.data.song.volume = volumeValue
        dubTag.clip.setVolumeGain(volume, volume)
        // 保存草稿
        Timeline.saveProject(AppSettings.generateDraftName(false))
    }
}
