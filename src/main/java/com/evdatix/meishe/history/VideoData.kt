/*
 * Describes one video add or remove operation through its code, index, type, path, start and end.
 * It also carries a caption list and nullable transition, filter and crop info. reverse builds the
 * matching record with the opposite code.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.CaptionClipData
import com.evdatix.meishe.data.CropInfo
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipFxInfo

import java.util.ArrayList

class VideoData(
    val oprt: Int,
    val index: Int,
    val type: Int,
    val path: String,
    val start: Long,
    val end: Long,
    captionClipDataArray: ArrayList<CaptionClipData>,
    transitionInfo: TransitionInfo?,
    filterInfo: VideoClipFxInfo?,
    cropInfo: CropInfo?
) {

    /**
     * These are read-only references, but the ArrayList they point to can still be changed.
     */
    val captionClipDataArray = captionClipDataArray
    val transitionInfo = transitionInfo
    val filterInfo = filterInfo
    val cropInfo = cropInfo

    /**
     * 3 - oprt maps OPRT_ADD (1) to 2 and OPRT_REMOVE (2) to 1, while another value such as 0
     * becomes 3. The new record shares the same list and info objects.
     */
    val reverse: VideoData get() {
        return VideoData(3 - oprt, index, type, path, start, end, captionClipDataArray, transitionInfo, filterInfo, cropInfo)
    }

    companion object {
        const val OPRT_ADD = 1
        const val OPRT_REMOVE = 2
    }
}
