/*
 * Tracks a trimmed range of a media item: the start and end setters clamp each assignment against
 * each other and against the media duration, keeping a MIN_INTERVAL gap where they can, and log
 * the resulting range.
 */
package com.evdatix.meishe.data

class MediaClipData(val mediaData: MediaData) {
    var startPosition : Long = 0

    private fun log() {

        if (com.iflytek.common.util.log.LogUtil.isEnabled()) {
            com.iflytek.common.util.log.LogUtil.log("MediaClipData", "($start,$end)")
        }
    }

    var start: Long = 0
        set(newValue) {
        var value = newValue
        // With end at 1000, asking for a start of 950 gives 900.
        if (value < 0) {
            value = 0
        } else if (value > end - MIN_INTERVAL) {
            value = end - MIN_INTERVAL
        }
        field = value
        log()
    }

    var end: Long = mediaData.duration
        set(newValue) {
        var value = newValue
        // For type 1, a negative value or one past the media duration becomes the full duration,
        // skipping the gap check.
        if (mediaData.type == 1) {
            if (value < 0 || value > mediaData.duration) {
                value = mediaData.duration
            } else if (value < start + MIN_INTERVAL) {
                value = start + MIN_INTERVAL
            }
            field = value
        } else {
            // Other types may end past the media duration
            if (value < 0) {
                value = mediaData.duration
            } else if (value < start + MIN_INTERVAL) {
                value = start + MIN_INTERVAL
            }
            field = value
        }
        log()
    }

    /**
     * Length of the trimmed range, not of the whole media.
     */
    val duration: Long
        get() = end - start
    val maxDuration: Long
        get() = mediaData.duration

    fun copy(): MediaClipData {
        // Start is set first, while end is still the full duration, and set again after end
        // so that it is clamped against the copied end.
        return MediaClipData(mediaData.copy()).apply {
            start = this@MediaClipData.start
            end = this@MediaClipData.end
            start = this@MediaClipData.start
        }
    }

    companion object {
        private const val TAG = "MediaClipData"
        /**
         * Smallest gap the setters keep between start and end.
         */
        const val MIN_INTERVAL = 100
    }

}
