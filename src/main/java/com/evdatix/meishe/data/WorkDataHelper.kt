/*
 * Restores a draft into the clip editor from its saved JSON, and writes the current timeline back
 * as a draft. The JSON holds a video array of clips, each with filepath, start and end, plus a
 * resolution object with width and height. The shared ID links the two: init records the loaded
 * draft's id so later saves edit that row, and save inserts a new row only while ID is still -1.
 */
package com.evdatix.meishe.data

import android.text.TextUtils

import com.meicam.sdk.NvsRational
import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoResolution
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.manage.VideoTimeline

import app.json.JsonUtils
import app.media.MediaQuery
import clip.editor.ClipEditor

import org.json.JSONObject

/**
 * Directory:com.evdatix.meishe.data
 */
class WorkDataHelper {
    companion object {
        /**
         * A value of -1 means no draft row exists yet. init sets it after a successful load, and
         * save inserts a row only while it is still -1. It is shared by every instance, and each new
         * instance resets it, so a new project's first save inserts its own row.
         */
        private var ID = -1L
        private const val VIDEO = "video"

        /**
         * Returns false on empty JSON or on any exception, and ID then stays unchanged. Clips
         * inserted before the failure remain in the editor.
         */
        fun init(id: Long, json: String?, clipView: ClipEditor): Boolean {
            if (TextUtils.isEmpty(json)) {
                return false
            }
            return try {
                val obj = JSONObject(json)
                val video = obj.getJSONArray(VIDEO)
                val len = video.length()
                for (i in 0 until len) {
                    val one: JSONObject = video.get(i) as JSONObject
                    val path = one.getString("filepath")
                    val data = MediaQuery.getVideoData(path)
                    val clipData = MediaClipData(data)
                    clipData.start = JsonUtils.getLong(one, "start", 0) / 1000
                    // A missing end gives -1000 / 1000 = -1, while a missing start gives 0.
                    clipData.end = JsonUtils.getLong(one, "end", -1000) / 1000
                    clipView.insertMedia(clipData, -1, false)
                }

                val jsonObject = obj.getJSONObject(RESOLUTION)
                val width = JsonUtils.getInteger(jsonObject, IMAGE_WIDTH, 1280)
                val height = JsonUtils.getInteger(jsonObject, IMAGE_HEIGHT, 1280)
                // Missing width and height both default to 1280, which gives a ratio of 1.0; 1920
                // by 1080 gives about 1.78.
                val ratio = 1.0f * width / height
                Timeline.applyRatio(ratio, false)
                ID = id
                true
            } catch (e: Exception) {
                false
            }
        }

        private const val RESOLUTION = "resolution"
        private const val IMAGE_WIDTH = "width"
        private const val IMAGE_HEIGHT = "height"
    }

    init {
        ID = -1L
    }

    /**
     * Returns a fixed 1280 by 1280 resolution with square pixels, whatever draft was loaded.
     */
    fun getResolution(): NvsVideoResolution {
        val videoEditRes = NvsVideoResolution()
        videoEditRes.imageWidth = 1280
        videoEditRes.imageHeight = 1280
        videoEditRes.imagePAR = NvsRational(1, 1)
        return videoEditRes
    }

    fun save(name: String, nvsTimeline: NvsTimeline, videoTimeline: VideoTimeline, duration: Int, compilePath: String, workId: String) {
        val json = JSONObject()
        val res = nvsTimeline.videoRes
        val resolution = JSONObject()
        resolution.put("width", res.imageWidth)
        resolution.put("height", res.imageHeight)
        json.put(RESOLUTION, resolution)

        json.put(VIDEO, videoTimeline.buildCompileJson(compilePath))

        // The first save stores addWork's returned row id in ID, so the file written below is
        // named after that row. Later saves only update the existing row with the first clip's
        // URL.
        if (ID == -1L) {
            ID = WorkDBHelper.getInstance().addWork(name, "file://" + compilePath, duration, workId)
        } else {
            WorkDBHelper.getInstance().edit(ID, videoTimeline.getFirstClipUrl())
        }
        val jsonString = json.toString()
        WorkData.write(ID, jsonString)
    }

}
