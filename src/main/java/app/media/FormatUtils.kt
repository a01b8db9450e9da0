package app.media

import java.util.Locale

/**
 * Durations as clock text: "mm:ss", or "h:mm:ss" from one hour on.
 */
object FormatUtils {
    @JvmStatic
    fun sec2Time(seconds: Int): String {
        val s = seconds.coerceAtLeast(0)
        val hours = s / 3600
        val minutes = s % 3600 / 60
        val secs = s % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        else String.format(Locale.US, "%02d:%02d", minutes, secs)
    }

    /** Milliseconds shown to the whole second below, e.g. 61_500 as "01:01". */
    @JvmStatic
    fun millisecond2Time(milliseconds: Long): String = sec2Time((milliseconds / 1000).toInt())
}
