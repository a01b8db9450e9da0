package app.audio.ffmpeg

import android.app.Activity
import android.os.Parcelable
import app.lib.audio.ffmpeg.AudioSplitter

/**
 * Reads the sentences out of the WAV file an extraction wrote: the recognition that AudioSplitter
 * does for any WAV file.
 */
class AudioResultParser private constructor() {

    fun parseResults(activity: Activity, path: String): List<Parcelable> =
        AudioSplitter.getInstance().split(activity, path)

    companion object {
        private val INSTANCE = AudioResultParser()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
