/*
 * Holds a dub song with its trim range, timeline in point, vertical margin and type.
 */
package com.evdatix.meishe.data

/**
 * Setters return this so calls can be chained.
 */
class  DubClipData(val song: Song){
    var trimIn:Long=0L
    var trimOut=0L
    var inPoint=0L


    var topMargin = 0
    var type = 0

    fun setTopMargin(value: Int): DubClipData {
        topMargin = value
        return this
    }


    fun setInPoint(value: Long): DubClipData {
        inPoint = value
        return this
    }

    fun setType(value: Int): DubClipData {
        type = value
        return this
    }

    fun setTrimIn(value: Long): DubClipData {
        trimIn = value
        return this
    }

    fun setTrimOut(value: Long): DubClipData {
        trimOut = value
        return this
    }


    /**
     * Only the song is copied; trims, in point, margin and type start from zero in the new clip.
     */
    fun copy(): DubClipData {
        return DubClipData(song.copy())
    }

    companion object {
        private const val TAG = "DubClipData"
    }

}
