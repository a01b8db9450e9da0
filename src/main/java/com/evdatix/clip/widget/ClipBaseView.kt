/*
 * Base class for a scrollable timeline editor that turns touch input into playback seeks, pinch
 * zoom, taps and fling animations, while subclasses supply drawing through refresh, onTap,
 * onGestureEnd and onVerticalScroll. A horizontal drag or fling calls Timeline.seekTo, and the
 * position listener registered with ClipEvent then scrolls clipFrame to match the new position.
 * The scale field links the two directions: it turns pixel offsets into position changes and
 * position back into the scroll offset lineX. ViewFlinger runs one fling at a time on animation
 * frames and reports each frame's pixel deltas back through a callback.
 */
package com.evdatix.clip.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.OverScroller
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.evdatix.clip.BundleClipApp
import com.evdatix.clip.R
import com.evdatix.meishe.ClipEvent
import com.evdatix.meishe.Timeline
import com.evdatix.meishe.data.TransitionInfo
import com.evdatix.meishe.data.VideoClipFxInfo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import app.core.App
import com.iflytek.common.util.log.LogUtil as Logger
import com.iflytek.common.util.DensityUtils
import clip.editor.ClipEditor

abstract class ClipBaseView(context: Context, attr: AttributeSet) : RelativeLayout(context, attr),
    ClipEditor {
    private val timeZone: TimeZoneView by lazy { findViewById(R.id.timezone_view) }
    val clipFrame: FrameLayout by lazy { findViewById(R.id.clip_frame) }
    val videoAdd: ImageView by lazy { findViewById(R.id.video_add) }
    private var velocityTracker: VelocityTracker? = null
    /**
     * Horizontal fling deltas move the current position, not the drag start, clamped to [0,
     * duration]; with scale 8, a delta of +3 seeks back by 24000. Vertical deltas are forwarded
     * only when the gesture started below the video track.
     */
    private val mViewFlinger: ViewFlinger by lazy {
        ViewFlinger(context, this) { x, y ->
            if (x != 0) {
                var seekPos = (ClipEvent.position - x * scale * 1000).toLong()
                if (seekPos < 0L) {
                    seekPos = 0L
                } else if (seekPos > ClipEvent.duration) {
                    seekPos = ClipEvent.duration
                }
                Timeline.seekTo(seekPos)
            }
            if (y != 0 && touchInFrame) {
                onVerticalScroll(y)
            }
        }
    }

    //初始化视图标志
    var init = false

    companion object {
        /**
         * Lazy pixel sizes are computed on first use, so a value may refer to one declared further
         * down, as captionLineOffsetTop does with videoOffsetTop.
         */
        private val BORDER_TRIMER_WIDTH by lazy {
            DensityUtils.dpToPx(16f, App.getInstance().context)
        }
        val borderTrimerHeightOffset by lazy {
            DensityUtils.dpToPx(0.5f, App.getInstance().context)
        }
        val lineHeight by lazy {
            DensityUtils.dpToPx(1f, App.getInstance().context)
        }
        val lineOffset by lazy {
            DensityUtils.dpToPx(3f, App.getInstance().context)
        }
        /**
         * Places the caption line above the video track, clear of it by one line gap plus one line
         * height.
         */
        val captionLineOffsetTop by lazy {
            videoOffsetTop - lineOffset - lineHeight
        }
        /**
         * Places the dub line one line gap below the bottom of the video track.
         */
        val dubLineOffsetTop by lazy {
            videoOffsetTop + videoTrackHeight + lineOffset
        }
        val videoOffsetTop by lazy {
            DensityUtils.dpToPx(6f, App.getInstance().context)
        }
        val trackSpace by lazy {
            DensityUtils.dpToPx(5f, App.getInstance().context)
        }
        val trackContainerOffset by lazy {
            DensityUtils.dpToPx(2f, App.getInstance().context)
        }
        val trackContainerTop by lazy {
            videoOffsetTop + videoTrackHeight + trackContainerOffset
        }
        val videoTrackHeight by lazy {
            BundleClipApp.App.context.resources.getDimension(R.dimen.video_track_height).toInt()
        }
        val subTrackHeight by lazy {
            DensityUtils.dpToPx(28.8f, App.getInstance().context)
        }
        val clipFrameHeight by lazy {
            (BundleClipApp.App.context.resources.getDimension(R.dimen.timezone_view_height)
                    - BundleClipApp.App.context.resources.getDimension(R.dimen.track_container_top))
                .toInt()
        }
        /**
         * Vertical room left in the clip frame under the track container top.
         */
        val slideVerticalHeight by lazy {
            clipFrameHeight - trackContainerTop
        }
    }

    // 滚动事件参数
    // 滚动模式
    private var gestureMode = 0// 默认无模式
    private var mPointerCount = 0//触摸点数
    var lineX: Int = 0                                      //时间线x坐标
    var lineY: Int = 0                                      //时间线y坐标
    private var touchInFrame: Boolean = false               //触摸点是否在插帧下方
    private var startPosition: Long = 0
    /**
     * Pixel offsets and positions convert as position / 1000 / scale; a position of 800000 at
     * scale 8 gives an x of 100.
     */
    var scale: Double = 8.00                                //时间轴缩放比例(数值越大,时间轴上ms距离越小)
        /**
         * Setting the same value again is skipped, so small pinch moves that leave the scale
         * unchanged do not trigger a full refresh.
         */
        private set(value) {
            if (value != field) {
                field = value
                timeZone.setScale(value)
                refresh()
            }
        }
    private var minScale: Double = 8.00                     //两指按下时,记录当前时间轴缩放比例,避免时间轴缩放过快
    private var maxScale: Double = 500.00                   //最大时间缩放比例
    private val downPoint = Point(-1, -1)                   //触摸按下的

    // 两点中的第一个点位置（用户计算两点触摸间距离的变化）
    private val secondPoint = Point(-1, -1)                 // 两点中的第二个点位置（用户计算两点触摸间距离的变化）
    private var minFlingVelocity: Int = 0                    // 最小fling速度
    private var maxFlingVelocity: Int = 0                    // 最大fling速度
    /**
     * Stored as fields so that the same instances passed to add can later be removed on detach.
     */
    private val durationListener: (Long) -> Unit = { refresh() }
    private val positionListener: (Long) -> Unit = { updateScroll() }

    init {
        val vc = ViewConfiguration.get(context)
        vc.scaledTouchSlop
        minFlingVelocity = vc.scaledMinimumFlingVelocity
        maxFlingVelocity = vc.scaledMaximumFlingVelocity
        ClipEvent.addDurationListener(durationListener)
        ClipEvent.addPositionListener(positionListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again listens again; adding a listener already added does nothing.
        ClipEvent.addDurationListener(durationListener)
        ClipEvent.addPositionListener(positionListener)
    }

    override fun onDetachedFromWindow() {
        // ClipEvent outlives the view, so a detached view stops listening and can be collected.
        ClipEvent.getDurationListeners().remove(durationListener)
        ClipEvent.getPositionListeners().remove(positionListener)
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The setup below runs on the first layout and is repeated only while the view still has
        // zero width.
        if (init && width > 0) return
        init = true
        // 添加视频按钮与视频轨道等高，并对齐到视频轨道顶部
        videoAdd.layoutParams = (videoAdd.layoutParams as RelativeLayout.LayoutParams).apply {
            width = videoTrackHeight
            height = videoTrackHeight
            // clipFrame.top is added because the button is laid out in this view's coordinates,
            // not in the frame's.
            setMargins(0, videoOffsetTop + clipFrame.top, 0, 0)
        }
        refresh()
    }

    /**
     * 重置 velocityTracker 对象。
     */
    fun resetVelocityTracker() {
        velocityTracker?.clear()
    }

    fun stopFling() {
        mViewFlinger.cancel()
    }

    fun updateScroll() {
        if (!init) return
        // Keeps the frame's scroll offset in step with the play position; it is skipped until the
        // first layout has sized the button and tracks.
        lineX = (ClipEvent.position / 1000 / scale).toInt()
        clipFrame.scrollTo(lineX, 0)
    }

    class ViewFlinger(
        context: Context,
        private val view: View,
        private val callback: (Int, Int) -> Unit
    ) : Runnable {

        var animating = false
        /**
         * Records that a frame was requested while run was active, so end posts exactly one
         * follow-up instead of posting from inside run.
         */
        private var pendingFrame: Boolean = false
        private var lastScrollX: Int = 0
        private var lastScrollY: Int = 0
        private val interpolator: Interpolator = QuinticEaseOutInterpolator
        private val scroller: OverScroller

        init {
            scroller = OverScroller(context, interpolator)
        }

        /**
         * 帧开始
         */
        fun begin() {
            pendingFrame = false
            animating = true
        }

        /**
         * 帧结束
         */
        fun end() {
            animating = false
            if (pendingFrame) {
                postFrame()
            }
        }

        /**
         * Each fling starts the scroller at the origin with no bounds, so only per-frame deltas
         * matter; clamping to the clip is done by the callback.
         */
        fun fling(velocityX: Int, velocityY: Int) {
            lastScrollX = 0
            lastScrollY = 0
            scroller.fling(
                0, 0, velocityX, velocityY,
                Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE
            )
            postFrame()
        }

        fun postFrame() {
            if (animating) {
                pendingFrame = true
            } else {
                // Removing first keeps at most one pending instance of this runnable in the view's
                // queue.
                view.removeCallbacks(this)
                ViewCompat.postOnAnimation(view, this)
            }
        }

        fun cancel() {
            view.removeCallbacks(this)
            scroller.abortAnimation()
        }

        override fun run() {
            begin()
            // Returns false once the fling has finished or been aborted, and then no new frame is
            // posted, which ends the loop.
            if (scroller.computeScrollOffset()) {
                val currX = scroller.currX
                val currY = scroller.currY
                val dx = currX - lastScrollX
                val dy = currY - lastScrollY
                lastScrollX = currX
                lastScrollY = currY
                callback(dx, dy)
                postFrame()
            }
            end()
        }


        /**
         * 快速滑动动画插值器
         */
        private object QuinticEaseOutInterpolator : Interpolator {
            override fun getInterpolation(input: Float): Float {
                // Computes (t - 1)^5 + 1, so motion starts fast and eases out: t = 0.5 gives
                // 0.96875 of the distance.
                return (input - 1f).let { it * it * it * it * it } + 1f
            }
        }
    }

    abstract fun refresh()

    abstract fun onTap(x: Int, y: Int)

    abstract fun onGestureEnd()

    abstract fun onVerticalScroll(dy: Int)

    abstract override fun setVideoFilter(filter: VideoClipFxInfo)

    abstract override fun setVideoTransition(transitionInfo: TransitionInfo)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        // Set when the fling branch has already added the copied event, so it is not added twice
        // at the end.
        var eventAddedToVelocityTracker = false
        // A copy is added to the tracker and recycled below, leaving the caller's event untouched.
        val vtev = MotionEvent.obtain(e)
        when (e?.action?.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_DOWN -> {
                mViewFlinger.cancel()
                mPointerCount = 1
                gestureMode = 1
                startPosition = ClipEvent.position
                downPoint.x = e.getX(0).toInt()
                downPoint.y = e.getY(0).toInt()
                // True only when the touch lies below the bottom of the video track and above the
                // bottom of the clip frame.
                touchInFrame = (downPoint.y > clipFrame.top + videoOffsetTop + videoTrackHeight) && (downPoint.y < clipFrame.top + clipFrame.height)
            }
            //多点触摸
            MotionEvent.ACTION_POINTER_DOWN -> {
                mPointerCount++
                if (mPointerCount == 2) {
                    //两指按下时,记录当前时间线缩放比例和手指位置,避免缩放过快
                    minScale = scale
                    downPoint.x = e.getX(0).toInt()
                    downPoint.y = e.getY(0).toInt()
                    //记录两个点的位置
                    secondPoint.x = e.getX(1).toInt()
                    secondPoint.y = e.getY(1).toInt()
                    // Caps zoom-out so that the full duration spans at most half the view width.
                    // Example: a duration of 60000000 and a width of 1000 give 60000 / 500 = 120.
                    maxScale =
                        min(500.0, (1.0 * ClipEvent.duration / 1000 / (width / 2)))

                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                mPointerCount--
            }

            MotionEvent.ACTION_MOVE -> {
                // Offsets are taken from the first pointer against the point recorded at down or
                // at the second finger's down.
                val _x = e.getX(0) - downPoint.x
                val _y = e.getY(0) - downPoint.y
                //多点情况下,计算两只手指的x坐标距离的变化

                if (mPointerCount == 2) {
                    // 计算两个点的位置（第一只手指与第二只手指的距离）
                    val oldDist = abs(downPoint.x - secondPoint.x)
                    val newDist = abs(e.getX(0) - e.getX(1))
                    val xDiff = abs(oldDist - newDist)
                    // 计算两个点的位置（第一只手指与第二只手指的移动位置）
                    val oldY = abs(downPoint.y - secondPoint.y)
                    val newY = abs(e.getY(0) - e.getY(1))
                    val yDiff = abs(oldY - newY)
                    // The zoom is applied only when the fingers' horizontal spread changed more
                    // than their vertical spread.
                    if (xDiff > yDiff) {
                        // Spreading the fingers shrinks the scale. Example: going from 100 to 200
                        // px at a base of 8 gives 4, clamped to [1, maxScale].
                        val distance = oldDist * minScale / newDist
                        val newScale = when {
                            distance < 1.0 -> 1.0
                            distance > maxScale -> maxScale
                            else -> distance
                        }
                        val proportion = (newScale / scale)
                        if (proportion > 1.01 || proportion < 0.99) {//粒度用于缩放比例过小而造成缩放时镜头频繁抖动
                            scale = newScale
                            Logger.log(
                                "ClipView_Base",
                                "old:$oldDist\tnew:$newDist\t->\tscale:$scale"
                            )

                        }
                    }
                } else if (mPointerCount == 1 && gestureMode == 1) {
                    // A 5 px dead zone separates a drag from a tap; mostly vertical drags do not
                    // seek here.
                    if (abs(_x) > 5f || abs(
                            _y
                        ) > 5f
                    ) {

                        if (abs(_x) > abs(_y)) {//左右滑动
                            // Dragging right moves back in time. Example: +10 px at scale 8 seeks
                            // startPosition - 80000, clamped to [0, duration].
                            var seekPos = (startPosition - _x * scale * 1000).toLong()
                            if (seekPos < 0L) {
                                seekPos = 0L
                            } else if (seekPos > ClipEvent.duration) {
                                seekPos = ClipEvent.duration
                            }
                            Timeline.seekTo(seekPos)
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val _x = e.getX(0) - downPoint.x
                val _y = e.getY(0) - downPoint.y
                // A single-finger gesture that stayed inside the 5 px dead zone counts as a tap.
                if (gestureMode == 1 && abs(_x) <= 5f && abs(
                        _y
                    ) <= 5f
                ) {
                    // Converts the touch into content coordinates by adding the current scroll
                    // offsets; y is made relative to the frame's top.
                    val scaleTouch = downPoint.x + lineX
                    val touchWithinScrollY = downPoint.y + lineY // 滚动
                    val tapY = touchWithinScrollY - clipFrame.top
                    // A cancelled gesture never produces a tap.
                    if (e.actionMasked == MotionEvent.ACTION_UP && scaleTouch > 0 && tapY > 0) {
                        onTap(scaleTouch, tapY)
                    }
                } else if (gestureMode == 2) {
                    onGestureEnd()
                } else {

                    val velocityTracker: VelocityTracker = velocityTracker!!
                    velocityTracker.addMovement(vtev)
                    eventAddedToVelocityTracker = true
                    //使用此方法可以手动设置速度单位（2000表示1s移动2000像素,不足1s的换算成1s）
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val initialXVelocity = velocityTracker.xVelocity
                    val initialYVelocity = velocityTracker.yVelocity
                    Log.i("ClipView_Base", "速度取值：${initialXVelocity}-----${initialYVelocity}")
                    // Speeds below the system minimum fling speed become 0; the others are clamped
                    // to the maximum in both directions.
                    val velocityX =
                        if (abs(initialXVelocity) < minFlingVelocity) 0f else max(
                            -maxFlingVelocity.toFloat(),
                            min(initialXVelocity, maxFlingVelocity.toFloat())
                        )
                    val velocityY =
                        if (abs(initialYVelocity) < minFlingVelocity) 0f else max(
                            -maxFlingVelocity.toFloat(),
                            min(initialYVelocity, maxFlingVelocity.toFloat())
                        )
                    // Only the dominant axis is flung, and the smaller axis is zeroed.
                    if (velocityX == 0f && velocityY == 0f || velocityX == velocityY) {
                        mViewFlinger.cancel()
                    } else if (abs(velocityX) > abs(velocityY)) {
                        mViewFlinger.fling(velocityX.toInt(), 0)
                    } else if (abs(velocityX) < abs(velocityY)) {
                        mViewFlinger.fling(0, velocityY.toInt())
                    }
                    resetVelocityTracker()
                }
                mPointerCount = 0
                gestureMode = 0

            }
        }
        // After down this gives 1; once a second finger lands it becomes 2 and stays 2 even if a
        // finger lifts, so a pinch never falls back into drag or tap handling.
        gestureMode = max(gestureMode, min(mPointerCount, 2))
        if (!eventAddedToVelocityTracker) {
            velocityTracker!!.addMovement(vtev)
        }
        vtev.recycle()

        // Every event is consumed, so this view receives the whole gesture stream.
        return true
    }
}
