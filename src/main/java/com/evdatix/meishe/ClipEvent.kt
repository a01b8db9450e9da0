/*
 * Keeps editor playback state in one shared object: frame ratio, playhead position, duration and
 * play state. It passes each change to the callbacks registered for it. Writes go through the
 * property setters, directly or through the set* functions, and fire listeners only when the value
 * differs. Back/recover states, video selection and caption edits are not stored and are only
 * relayed through notify* calls. Every mutating call must run on the main thread, and this is
 * checked only in debug builds.
 */
package com.evdatix.meishe

import com.meicam.sdk.NvsTimelineCaption
import com.evdatix.dependency.system.ThreadUtils
import com.evdatix.meishe.data.CaptionClipData
import com.iflytek.common.util.log.LogUtil as Logger

object ClipEvent {
    /**
     * Each list is created on first access through its get*Listeners function, so an unused event
     * type never allocates one.
     */
    private val backStateListeners = lazy { arrayListOf<(Int) -> Unit>() }
    private val recoverStateListeners = lazy { arrayListOf<(Int) -> Unit>() }
    private val ratioListeners = lazy { arrayListOf<(Float) -> Unit>() }
    private val videoSelectListeners = lazy { arrayListOf<(Int) -> Unit>() }
    private val positionListeners = lazy { arrayListOf<(Long) -> Unit>() }
    private val durationListeners = lazy { arrayListOf<(Long) -> Unit>() }
    private val videoListeners =
            lazy {
                arrayListOf<(ArrayList<CaptionClipData>, Long, ArrayList<CaptionClipData>,
                ArrayList<NvsTimelineCaption>) -> Unit>()
            }
    private val playStateListeners = lazy { arrayListOf<(Int) -> Unit>() }

    /**
     * Both accessors are renamed to ratioOf because the default JVM names getRatio/setRatio would
     * clash with the explicit getRatio() and setRatio() below. The other state properties use the
     * same scheme.
     */
    var ratio = 1f
        @JvmName("ratioOf") get
        @JvmName("ratioOf") set(newRatio) {
            assertMainThread()
            // Setting the same value again is a no-op, so listeners see only real changes.
            if (newRatio != ratio) {
                field = newRatio
                for (listener in getRatioListeners()) {
                    listener(newRatio)
                }
            }
        }
    var position = 0L
        @JvmName("positionOf") get
        @JvmName("positionOf") set(newPosition) {
            assertMainThread()
            if (position != newPosition) {
                field = newPosition
                for (listener in getPositionListeners()) {
                    if(Logger.isDebug()) {
                        // In debug builds, log listeners that take longer than 20 ms
                        val currentTime = System.nanoTime();
                        listener(newPosition);
                        val costTime = System.nanoTime() - currentTime;
                        if (costTime > 20_000_000) {
                            Logger.log("ClipEvent", "$costTime");
                        }
                    } else {
                        listener(newPosition);
                    }

                }
            }
        }
    var duration = 0L
        @JvmName("durationOf") get
        @JvmName("durationOf") set(newDuration) {
            assertMainThread()
            if (duration != newDuration) {
                field = newDuration
                for (listener in getDurationListeners()) {
                    listener(newDuration)
                }

                // Duration listeners run first. Then the playhead is clamped into the new range,
                // and that fires position listeners. For example, with position 5000 and a new
                // duration of 3000, duration listeners get 3000, then position becomes 3000 and
                // position listeners get 3000.
                if(duration < position) {
                    setPosition(duration);
                }
            }
        }
    /**
     * Starts at 2 before any listener is registered, so the initial value is never broadcast.
     */
    var playState = 2
        @JvmName("playStateOf") get
        @JvmName("playStateOf") set(newState) {
            assertMainThread()
            if (newState != playState){
                field = newState
                for(listener in getPlayStateListeners()) {
                    listener(newState)
                }
            }
        }

    /** The ratio dialog reaches the state through instance, under currentRatio. */
    val instance: ClipEvent get() = this
    val currentRatio: Float get() = ratio

    /**
     * These expose the live lists, so callers can change them directly, bypassing the main-thread
     * check and duplicate filtering.
     */
    fun getBackStateListeners() = backStateListeners.value
    fun getRecoverStateListeners() = recoverStateListeners.value
    fun getRatioListeners() = ratioListeners.value
    fun getVideoSelectListeners() = videoSelectListeners.value
    fun getPositionListeners() = positionListeners.value
    fun getDurationListeners() = durationListeners.value
    fun getVideoListeners() = videoListeners.value
    fun getPlayStateListeners() = playStateListeners.value

    /**
     * Returns true only if the callback was added. The contains check compares callbacks by
     * equality, so registering the same function instance twice is refused, while a fresh lambda
     * with identical code is still added.
     */
    fun addBackStateListener(callback: (Int) -> Unit): Boolean {
        assertMainThread()
        if (!getBackStateListeners().contains(callback)) {
            getBackStateListeners().add(callback)
            return true
        }
        return false
    }

    fun addRecoverStateListener(callback: (Int) -> Unit): Boolean {
        assertMainThread()
        if (!getRecoverStateListeners().contains(callback)) {
            getRecoverStateListeners().add(callback)
            return true
        }
        return false
    }

    /**
     * Same duplicate check as above, but the result is not reported.
     */
    fun addRatioListener(callback: (Float) -> Unit) {
        assertMainThread()
        if (!getRatioListeners().contains(callback)) {
            getRatioListeners().add(callback)
        }
    }
    fun addVideoSelectListener(callback: (Int) -> Unit) {
        assertMainThread()
        if (!getVideoSelectListeners().contains(callback)) {
            getVideoSelectListeners().add(callback)
        }
    }

    fun addPositionListener(callback: (Long) -> Unit) {
        assertMainThread()
        if (!getPositionListeners().contains(callback)) {
            getPositionListeners().add(callback)
        }
    }
    fun addDurationListener(callback: (Long) -> Unit) {
        assertMainThread()
        if (!getDurationListeners().contains(callback)) {
            getDurationListeners().add(callback)
        }
    }

    /**
     * Caption listeners receive the sorted captions, a position, the deleted captions and the
     * trimmed timeline captions, in that order.
     */
    fun addVideoListener(callback: (ArrayList<CaptionClipData>, Long,
                                    ArrayList<CaptionClipData>, ArrayList<NvsTimelineCaption>) -> Unit) {
        assertMainThread()
        if (!getVideoListeners().contains(callback)) {
            getVideoListeners().add(callback)
        }
    }

    fun addPlayStateListener(callback: (Int) -> Unit) {
        assertMainThread()
        if (!getPlayStateListeners().contains(callback)) {
            getPlayStateListeners().add(callback)
        }
    }

    /**
     * All back-state listeners run before any recover-state listener.
     */
    fun notifyBackAndRecoverState(backState: Int, recoverState: Int) {
        assertMainThread()
        for (listener in getBackStateListeners()) {
            listener(backState)
        }
        for (listener in getRecoverStateListeners()) {
            listener(recoverState)
        }
    }

    /**
     * Passes the same list instances to every listener, so a change one listener makes is seen by
     * the ones after it.
     */
    fun notifyCaptionChanged(sortCaptionClipDataArray: ArrayList<CaptionClipData>,
                                 position: Long, delCaptionClipDataArray: ArrayList<CaptionClipData>, trimCaptionArray: ArrayList<NvsTimelineCaption>) {
        assertMainThread()
        for (listener in getVideoListeners()) {
            listener(sortCaptionClipDataArray, position, delCaptionClipDataArray, trimCaptionArray)
        }
    }

    /**
     * Plain Kotlin-callable getters that read the backing properties.
     */
    fun getRatio() = ratio
    fun getPosition() = position
    fun getDuration() = duration
    fun getPlayState() = playState

    /**
     * Routes through the property setter, so the change check, listeners and main-thread assertion
     * all still apply.
     */
    fun setRatio(newRatio: Float) { ratio = newRatio }

    fun notifyVideoSelected(index: Int) {
        assertMainThread()
        for (listener in getVideoSelectListeners()) {
            listener(index)
        }
    }

    fun setPosition(newPosition: Long) { position = newPosition }

    fun setDuration(newDuration: Long) { duration = newDuration }

    fun setPlayState(newState: Int) { playState = newState }

    /**
     * In release builds this does nothing, so calls from other threads pass silently.
     */
    fun assertMainThread() {
        if(Logger.isDebug() && !ThreadUtils.isMainThread()) {
            throw RuntimeException("must run in main thread");
        }
    }
}
