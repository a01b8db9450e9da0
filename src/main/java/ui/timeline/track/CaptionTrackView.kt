/*
 * Draws one caption item on a timeline track and marks its text animation along the item. After
 * construction inflates the layout, updateCaptionLayout reads the clip's loop, in and out
 * animation ids and picks one of five indicator arrangements, showing or hiding dots, arrows and
 * lines. For in and out animations it sizes the lines and a placeholder by layout weight, so their
 * widths follow the animation durations. The other setters only change the highlight background,
 * the text and its color.
 */
package ui.timeline.track

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.iflytek.uvoice.R
import com.evdatix.meishe.data.CaptionClipData

class CaptionTrackView(context: Context) : RelativeLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.timeline_track_item_caption, this)
    }

    /**
     * Only the caption box's background drawable changes here; the text color is set separately
     * through setTextColor.
     */
    fun setHighlighted(highlighted: Boolean) {
        if (highlighted) {
            findViewById<RelativeLayout>(R.id.rl_caption_view).setBackgroundResource(R.drawable.bg_timeline_track_caption_highlight)
        } else {
            findViewById<RelativeLayout>(R.id.rl_caption_view).setBackgroundResource(R.drawable.bg_timeline_track_caption)
        }
    }

    /**
     * 根据[clip]的IN动画时长和OUT动画时长更新布局的样式
     */
    fun updateCaptionLayout(clip: CaptionClipData, durationMs: Long) {
        val animationUuid = clip.text.animationUuid
        val inAnim = clip.text.inAnimationUuid
        val outAnim = clip.text.outAnimationUuid
        val inDuration = clip.text.inAnimationDuration
        val outDuration = clip.text.outAnimationDuration
        // Integer division drops the remainder, so durationMs 5500 gives totalDuration 5. This
        // value is the weight budget that the lines and the placeholder below share.
        val totalDuration = (durationMs / 1000).toInt()
        // TextUtils.isEmpty is true for null or empty, so either one counts as no animation. The
        // loop id is tested first, so a loop animation wins even when in or out ids are also set.
        if (!TextUtils.isEmpty(animationUuid)) {
            // 循环动画，入点和出点显示圆点，以及循环线
            findViewById<ImageView>(R.id.in_dot).visibility = VISIBLE
            findViewById<View>(R.id.in_line).visibility = GONE
            findViewById<ImageView>(R.id.in_arrow).visibility = GONE
            findViewById<ImageView>(R.id.out_arrow).visibility = GONE
            findViewById<View>(R.id.out_line).visibility = GONE
            findViewById<ImageView>(R.id.out_dot).visibility = VISIBLE
            findViewById<View>(R.id.loop_line).visibility = VISIBLE
            findViewById<View>(R.id.placeholder).visibility = GONE
        } else if (!TextUtils.isEmpty(inAnim) && TextUtils.isEmpty(outAnim)) {
            // 入场动画，入点显示圆点、箭头和跟随动画时长的线，以及占位View
            findViewById<ImageView>(R.id.in_dot).visibility = VISIBLE
            findViewById<View>(R.id.in_line).visibility = VISIBLE
            findViewById<ImageView>(R.id.in_arrow).visibility = VISIBLE
            findViewById<ImageView>(R.id.out_arrow).visibility = GONE
            findViewById<View>(R.id.out_line).visibility = GONE
            findViewById<ImageView>(R.id.out_dot).visibility = GONE
            findViewById<View>(R.id.loop_line).visibility = GONE
            findViewById<View>(R.id.placeholder).visibility = VISIBLE
            // A width of 0 with a weight makes the width come only from the view's share of the
            // row's weights, which assumes in_line and placeholder sit in a LinearLayout. With
            // totalDuration 10 and inDuration 3, the line and the placeholder share the weighted
            // space 3:7.
            findViewById<View>(R.id.in_line).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    inDuration.toFloat()
            )
            findViewById<View>(R.id.placeholder).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (totalDuration - inDuration).toFloat()
            )
        } else if (!TextUtils.isEmpty(outAnim) && TextUtils.isEmpty(inAnim)) {
            // 出场动画，出点显示圆点、箭头和跟随动画时长的线，以及占位View
            findViewById<ImageView>(R.id.in_dot).visibility = GONE
            findViewById<View>(R.id.in_line).visibility = GONE
            findViewById<ImageView>(R.id.in_arrow).visibility = GONE
            findViewById<ImageView>(R.id.out_arrow).visibility = VISIBLE
            findViewById<View>(R.id.out_line).visibility = VISIBLE
            findViewById<ImageView>(R.id.out_dot).visibility = VISIBLE
            findViewById<View>(R.id.loop_line).visibility = GONE
            findViewById<View>(R.id.placeholder).visibility = VISIBLE
            // Mirrors the in case at the other end: totalDuration 10 and outDuration 4 give the
            // line weight 4 and the placeholder weight 6.
            findViewById<View>(R.id.out_line).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    outDuration.toFloat()
            )
            findViewById<View>(R.id.placeholder).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (totalDuration - outDuration).toFloat()
            )
        } else if (!TextUtils.isEmpty(inAnim) && !TextUtils.isEmpty(outAnim)) {
            // 入场和出场动画，入点和出点都显示圆点、箭头和线，剩余时长大于0时显示占位View
            findViewById<ImageView>(R.id.in_dot).visibility = VISIBLE
            findViewById<View>(R.id.in_line).visibility = VISIBLE
            findViewById<ImageView>(R.id.in_arrow).visibility = VISIBLE
            findViewById<ImageView>(R.id.out_arrow).visibility = VISIBLE
            findViewById<View>(R.id.out_line).visibility = VISIBLE
            findViewById<ImageView>(R.id.out_dot).visibility = VISIBLE
            findViewById<View>(R.id.loop_line).visibility = GONE
            findViewById<View>(R.id.in_line).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    inDuration.toFloat()
            )
            findViewById<View>(R.id.out_line).layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    outDuration.toFloat()
            )
            // Time the two animations leave between them. For example, totalDuration 10,
            // inDuration 3 and outDuration 4 leave 3, giving weights 3 for in_line, 4 for out_line
            // and 3 for the placeholder.
            val placeholderDuration = totalDuration - inDuration - outDuration
            // At zero or below, the placeholder is hidden and the two lines split the weighted
            // space by their own weights alone: inDuration 5 and outDuration 5 in a total of 10
            // give 5:5.
            if (placeholderDuration > 0) {
                findViewById<View>(R.id.placeholder).visibility = View.VISIBLE
                findViewById<View>(R.id.placeholder).layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        placeholderDuration.toFloat()
                )
            } else {
                findViewById<View>(R.id.placeholder).visibility = View.GONE
            }
        } else {
            // 无动画，隐藏掉所有
            findViewById<ImageView>(R.id.in_dot).visibility = GONE
            // Reached only when all three animation ids are empty. Since only visibility changes,
            // any weights set by an earlier call stay on the views.
            findViewById<View>(R.id.in_line).visibility = GONE
            findViewById<ImageView>(R.id.in_arrow).visibility = GONE
            findViewById<ImageView>(R.id.out_arrow).visibility = GONE
            findViewById<View>(R.id.out_line).visibility = GONE
            findViewById<ImageView>(R.id.out_dot).visibility = GONE
            findViewById<View>(R.id.loop_line).visibility = GONE
            findViewById<View>(R.id.placeholder).visibility = GONE
        }
    }

    /**
     * The text and its color go to the same label, and neither affects the animation indicators.
     */
    fun setText(text: String) {
        findViewById<TextView>(R.id.tv_text).text = text
    }

    fun setTextColor(textColor: Int) {
        findViewById<TextView>(R.id.tv_text).setTextColor(textColor)
    }

}
