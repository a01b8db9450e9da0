/*
 * Extracts the audio track of a media file into the app's external cache with ffmpeg, then parses
 * the output and hands the items to a callback. extractAudio builds the command and stores the
 * context and output name in fields, which runCommands reads. runCommands must therefore run after
 * those fields are set. getDuration is independent and only reads metadata.
 */
package app.audio.ffmpeg

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Parcelable
import com.iflytek.ys.core.toast.ToastUtils as ToastHelper
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

class AudioExtractor {
    private var commands: String? = null
    private var context: Context? = null
    private var fileName: String? = null

    fun extractAudio(
            context: Context,
            startTime: String,
            time: String,
            path: String,
            name: String,
            deType: String,
            callback: (result: Array<Parcelable>?) -> Unit?
    ) {
        this.context = context
        // A name such as 12345audio.wav; the output path is the cache directory string directly
        // followed by this name, and runCommands rebuilds the same path to find the output.
        this.fileName = System.currentTimeMillis().toString() + "audio." + deType
        // Without a start time the whole audio track is copied, with the format taken from the
        // extension; otherwise the clip is cut with -ss and -t and converted to 16-bit PCM, mono,
        // 16 kHz.
        commands = if (startTime == "") {
            "ffmpeg -i $path" +
                    " -vn " +
                    context.externalCacheDir.toString() +
                    fileName
        } else {
            "ffmpeg -i $path" +
                    " -vn " +
                    "-ss $startTime" +
                    " -t $time " +
                    "-acodec pcm_s16le -ac 1 -ar 16000 " +
                    context.externalCacheDir.toString() +
                    fileName
        }
        // The command is split on single spaces into arguments, so the path and time values must
        // not contain spaces.
        val array = commands?.split(" ")
        try {
            // If starting the command throws a RuntimeException, it is ignored and the callback is
            // never invoked.
            runCommands(array!!, callback)
        } catch (e: RuntimeException) {
        }
    }

    /**
     * Returns the duration metadata string (milliseconds), or an empty string when the path is
     * null, unreadable or has no duration.
     */
    fun getDuration(path: String?): String {
        val mmr = MediaMetadataRetriever()
        var duration = ""
        try {
            path?.let { mmr.setDataSource(path) }
            if (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
                duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
            }
        } catch (ex: Exception) {
        } finally {
            mmr.release()
        }
        return duration
    }

    /**
     * ffmpeg 命令执行
     */
    fun runCommands(commends: List<String>, callback: (result: Array<Parcelable>?) -> Unit?) {
        // Captured into locals so that a later extractAudio call changing the fields does not
        // redirect this run's parsing.
        val runContext = context
        val runFileName = fileName
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commends.toTypedArray())
                .subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {
                        // Parsing runs on a new thread, so the callback is invoked off the
                        // subscriber's thread.
                        val task = Thread(Runnable {
                            val result = AudioResultParser.getInstance()
                                    .parseResults(
                                            runContext as Activity,
                                            runContext!!.externalCacheDir.toString() + runFileName
                                    )
                            // A null or empty result only shows a toast; the callback is not
                            // called.
                            if (result != null && result.isNotEmpty()) {
                                callback.invoke(result.toTypedArray())
                            } else {
                                ToastHelper.showShort("识别内容为空")
                            }
                        })
                        task.start()
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {

                    }
                    // Cancellation neither notifies the user nor invokes the callback.
                    override fun onCancel() {
                    }
                    override fun onError(message: String) {
                        ToastHelper.showShort("识别内容为空")
                        callback.invoke(null)
                    }
                })
    }
}
