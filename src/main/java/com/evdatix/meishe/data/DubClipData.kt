package com.evdatix.meishe.data

/**
 * Setters return this so calls can be chained. Outside code can read the properties but not assign
 * them.
 */
class  DubClipData(val song: Song){
    var trimIn:Long=0L
        private set
    var trimOut=0L
        private set
    var inPoint=0L
        private set


    var topMargin = 0
        private set
    var type = 0
        private set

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
     * Only the song is copied. Trims, in point, margin and type restart at zero.
     */
    fun copy(): DubClipData {
        return DubClipData(song.copy())
    }

    companion object {
        private const val TAG = "DubClipData"
    }

}
