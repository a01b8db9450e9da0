/*
 * Reads a 16-bit PCM WAV file into interleaved samples, finds the loud stretches from one RMS
 * level per 20 ms frame, and hands each stretch, mixed down to one channel, to its own speech
 * recogniser whose JSON results are joined into text. split calls readWav, voicedRanges and
 * recognize in that order, and recognize uses words for each result. Sample indices stay
 * interleaved throughout, so every conversion to frames or time counts all channels.
 */
package app.lib.audio.ffmpeg

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.evdatix.msc.bean.Lat
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.common.util.log.LogUtil
import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.sqrt

/**
 * Turns the speech in a WAV file (16-bit PCM) into sentences: the audio is cut where the sound
 * stays quiet for a while, each piece is given to the speech recogniser, and every piece that comes
 * back with words becomes a Lat with its text and its start and end in milliseconds. Runs on the
 * calling thread, which must not be the main thread (the recogniser answers there).
 */
class AudioSplitter private constructor() {

    private class Wav(val samples: ShortArray, val sampleRate: Int, val channels: Int)

    fun split(context: Context, path: String): List<Parcelable> {
        val wav = readWav(path) ?: return emptyList()
        val result = ArrayList<Parcelable>()
        for ((from, to) in voicedRanges(wav)) {
            val text = recognize(context, wav, from, to)
            if (text.isNotBlank()) {
                // Interleaved samples per millisecond: at 16000 Hz mono that is 16, so a range
                // from 32000 to 48000 becomes 2000 to 3000 ms; stereo at the same rate gives 32
                // per ms.
                val perMs = wav.sampleRate * wav.channels / 1000.0
                result.add(Lat(text, (from / perMs).toLong().toString(), (to / perMs).toLong().toString()))
            }
        }
        return result
    }

    /** Sample ranges [from, to) holding sound, split at quiet stretches of at least MIN_GAP_MS. */
    private fun voicedRanges(wav: Wav): List<Pair<Int, Int>> {
        // Samples per level frame, counting every channel: 16000 Hz mono gives 320, 44100 Hz
        // stereo gives 1764. A frame size of zero would break the divisions below, so it gives no
        // ranges.
        val frame = wav.sampleRate * wav.channels * FRAME_MS / 1000
        if (frame <= 0) return emptyList()
        val levels = DoubleArray((wav.samples.size + frame - 1) / frame) { i ->
            var sum = 0.0
            val end = minOf(wav.samples.size, (i + 1) * frame)
            for (k in i * frame until end) sum += wav.samples[k].toDouble() * wav.samples[k]
            sqrt(sum / (end - i * frame))
        }
        // A frame counts as sound from a tenth of the loudest frame's level, but never below
        // MIN_LEVEL: a loudest level of 8000 gives 800, while 2000 leaves it at 300.
        val threshold = maxOf(MIN_LEVEL, (levels.maxOrNull() ?: 0.0) * 0.1)
        val gapFrames = MIN_GAP_MS / FRAME_MS
        val ranges = ArrayList<Pair<Int, Int>>()
        var start = -1
        var quiet = 0
        for (i in levels.indices) {
            if (levels[i] >= threshold) {
                if (start < 0) start = i
                quiet = 0
            } else if (start >= 0 && ++quiet >= gapFrames) {
                // When the quiet run reaches gapFrames (20 frames of 20 ms) at frame i, the last
                // loud frame was i - quiet, so the range ends just after it: quiet from frame 40
                // on closes at i = 59 with end 40.
                ranges.add(Pair(start, i - quiet + 1))
                start = -1
                quiet = 0
            }
        }
        if (start >= 0) ranges.add(Pair(start, levels.size - quiet))
        // Ranges under 200 ms, fewer than 10 frames, are dropped; frame indices then become sample
        // indices, the last end cut to the sample count.
        return ranges.filter { (it.second - it.first) * FRAME_MS >= MIN_SPEECH_MS }
            .map { Pair(it.first * frame, minOf(wav.samples.size, it.second * frame)) }
    }

    private fun recognize(context: Context, wav: Wav, from: Int, to: Int): String {
        val text = StringBuilder()
        val done = CountDownLatch(1)
        val recognizer = SpeechRecognizer.createRecognizer(context, null)
        recognizer.setParameter("audio_source", "-1")
        recognizer.setParameter("sample_rate", wav.sampleRate.toString())
        recognizer.setParameter("result_type", "json")
        val code = recognizer.startListening(object : RecognizerListener {
            override fun onVolumeChanged(volume: Int, data: ByteArray?) {}
            override fun onBeginOfSpeech() {}
            override fun onEndOfSpeech() {}
            override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}

            override fun onResult(result: RecognizerResult?, isLast: Boolean) {
                // Callbacks can arrive on a thread other than the caller's, so the appends and the
                // final read of text share its lock.
                result?.resultString?.let { synchronized(text) { text.append(words(it)) } }
                // The latch opens on the last result or on an error, whichever comes first; the
                // caller waits on it after writing the audio.
                if (isLast) done.countDown()
            }

            override fun onError(error: SpeechError?) {
                LogUtil.e(TAG, "recognize failed: $error")
                done.countDown()
            }
        })
        // When listening did not start no callback is awaited, and the piece counts as silent.
        if (code != 0) {
            recognizer.destroy()
            return ""
        }
        val ch = wav.channels
        // Starts on a channel boundary so each group of ch samples is one moment; a tail shorter
        // than ch before to is left out by the loop.
        val first = from - from % ch
        val bytes = ByteBuffer.allocate((to - first) / ch * 2).order(ByteOrder.LITTLE_ENDIAN)
        var k = first
        while (k + ch <= to) {
            var sum = 0
            // Summing into an Int keeps the mix from overflowing a Short: two channels at 30000
            // add to 60000 and average back to 30000.
            for (c in 0 until ch) sum += wav.samples[k + c]
            bytes.putShort((sum / ch).toShort())
            k += ch
        }
        recognizer.writeAudio(bytes.array(), 0, bytes.position())
        recognizer.stopListening()
        // Past RESULT_WAIT_S seconds the recogniser is cancelled, and whatever text arrived so far
        // is returned.
        if (!done.await(RESULT_WAIT_S, TimeUnit.SECONDS)) recognizer.cancel()
        recognizer.destroy()
        return synchronized(text) { text.toString() }
    }

    /** The words of one result piece, {"ws":[{"cw":[{"w":"…"}]}]}, taking each slot's first word. */
    private fun words(json: String): String {
        val out = StringBuilder()
        val ws = JSONObject(json).optJSONArray("ws") ?: return ""
        for (i in 0 until ws.length()) {
            ws.optJSONObject(i)?.optJSONArray("cw")?.optJSONObject(0)?.optString("w")?.let { out.append(it) }
        }
        return out.toString()
    }

    /** Reads a RIFF/WAVE file of 16-bit PCM; anything else gives null. */
    private fun readWav(path: String): Wav? {
        val file = File(path)
        if (!file.isFile) return null
        return try {
            RandomAccessFile(file, "r").use { raf ->
                val head = ByteArray(12)
                raf.readFully(head)
                if (String(head, 0, 4) != "RIFF" || String(head, 8, 4) != "WAVE") return null
                var channels = 0
                var sampleRate = 0
                var bits = 0
                while (raf.filePointer + 8 <= raf.length()) {
                    val chunk = ByteArray(8)
                    raf.readFully(chunk)
                    val id = String(chunk, 0, 4)
                    val size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xffffffffL
                    if (id == "fmt ") {
                        val fmt = ByteArray(size.toInt())
                        raf.readFully(fmt)
                        val b = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN)
                        // Format tag 1 is plain PCM in the WAVE standard; other encodings are
                        // refused. Offsets 2, 4 and 14 hold channel count, sample rate and bits
                        // per sample.
                        if (b.getShort(0).toInt() != 1) return null
                        channels = b.getShort(2).toInt()
                        sampleRate = b.getInt(4)
                        bits = b.getShort(14).toInt()
                    } else if (id == "data") {
                        if (bits != 16 || channels <= 0 || sampleRate <= 0) return null
                        // A size field larger than what is left of the file is cut to the
                        // remaining bytes; an odd byte count loses its last byte when turned into
                        // samples.
                        val length = minOf(size, raf.length() - raf.filePointer).toInt()
                        val data = ByteArray(length)
                        raf.readFully(data)
                        val samples = ShortArray(length / 2)
                        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
                        return Wav(samples, sampleRate, channels)
                    } else {
                        // Other chunks are skipped, plus the pad byte WAVE adds after an odd-sized
                        // chunk.
                        raf.seek(raf.filePointer + size + (size and 1))
                    }
                }
                null
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "cannot read $path: $e")
            null
        }
    }

    companion object {
        private const val TAG = "AudioSplitter"
        private const val FRAME_MS = 20
        private const val MIN_GAP_MS = 400
        private const val MIN_SPEECH_MS = 200
        private const val MIN_LEVEL = 300.0
        private const val RESULT_WAIT_S = 10L
        private val INSTANCE = AudioSplitter()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
