package com.evdatix.meishe.data

/**
 * Setters return this so a clip can be configured in one chained call.
 */
class  AudioClipData(val song: Song){
    /**
     * All times and offsets stay zero until their setter is called.
     */
    var trimIn:Long=0L
     var trimOut=0L
    var inPoint=0L


    var topMargin = 0
    var type = 0

    fun setTopMargin(value: Int): AudioClipData {
        topMargin = value
        return this
    }


    fun setInPoint(value: Long): AudioClipData {
        inPoint = value
        return this
    }

    fun setType(value: Int): AudioClipData {
        type = value
        return this

    }
    fun setTrimIn(value: Long): AudioClipData {
        trimIn = value
        return this
    }

    fun setTrimOut(value: Long): AudioClipData {
        trimOut = value
        return this
    }


    // Only the song is copied; positions and trims start from their defaults
    fun copy(): AudioClipData {
        return AudioClipData(song.copy())
    }

    companion object {
        private const val TAG = "AudioClipData"
    }

}
