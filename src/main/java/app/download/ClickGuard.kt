package app.download

import android.os.SystemClock

/** Tells a repeated tap from a new one: a click within MIN_INTERVAL_MS of the last accepted click is fast. */
object ClickGuard {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClick = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < MIN_INTERVAL_MS) return true
        lastClick = now
        return false
    }
}
