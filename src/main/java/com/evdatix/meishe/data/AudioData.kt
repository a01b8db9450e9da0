/*
 * Pairs an SDK audio track and clip with its song, offset and id.
 */
package com.evdatix.meishe.data

import com.meicam.sdk.NvsAudioClip
import com.meicam.sdk.NvsAudioTrack

class AudioData(
    val track: NvsAudioTrack,
    var clip: NvsAudioClip,
    var song: Song,
    var top: Int,
    val idNm:Int
) {

}
