/*
 * A compact loading overlay that inflates its own layout into this FrameLayout and keeps
 * references to the spinner icon, its container, a loading label and a hint label. show makes the
 * view visible and starts an endless rotation on the icon; hide makes it gone and clears that
 * animation. The setters change the container background, the icon image and the label's text and
 * colour. All of them dereference views that initViews fills in from init.
 */
package com.iflytek.uvoice.res.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.iflytek.uvoice.R
import com.iflytek.ys.core.util.common.StringUtils

/**
 * 小面积加载界面
 *
 */
class SmallLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // 加载图标
    private var loadingIcon: ImageView? = null
    private var loadingContainer: View? = null
    private var loadingText: TextView? = null
    private var hintText: TextView? = null
    // 旋转动画
    private var rotateAnimation: Animation? = null

    init {
        initViews(context)
    }

    /**
     * Turns the icon through one full revolution about its own centre every 800 ms, repeating
     * forever at a constant speed, so the spin has no visible pause between loops.
     */
    private fun getRotateAnimation(): Animation {
        val rotateAnimation = RotateAnimation(0.0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 800
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()
        return rotateAnimation
    }

    fun hide() {
        this.visibility = View.GONE
        loadingIcon!!.clearAnimation()
        // 隐藏加载动画视图
        loadingContainer!!.visibility = View.GONE
        // 隐藏提示文字
        hintText!!.visibility = View.GONE
        // Drops any click handler set on this view when it is hidden.
        setOnClickListener(null)
    }

    fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_small_loading, this)
        loadingIcon = findViewById<View>(R.id.iv_loading_view_loading) as ImageView
        loadingContainer = findViewById(R.id.ll_loading_view_loading_view)
        hintText = findViewById<View>(R.id.tv_loading_view_prompt_text) as TextView
        loadingText = findViewById<View>(R.id.tv_loading_view_loading_text) as TextView
        rotateAnimation = getRotateAnimation()
    }


    /**
     * The hint label stays hidden while loading, and only the loading label reflects
     * setLoadingText.
     */
    fun show() {
        this.visibility = View.VISIBLE
        // 显示加载动画视图
        loadingContainer!!.visibility = View.VISIBLE
        // 隐藏提示文字
        hintText!!.visibility = View.GONE
        loadingIcon!!.startAnimation(rotateAnimation)
        // Drops any click handler, just as hide does.
        setOnClickListener(null)
    }

    /**
     * 设置加载视图的背景
     */
    fun setLoadingBackgroundResource(resId: Int) {
        loadingContainer!!.setBackgroundResource(resId)
    }

    fun setLoadingPic(isClear: Boolean) {
        loadingIcon!!.setImageResource(if (isClear) R.drawable.loadingview_loading_clear else R.drawable.loadingview_loading)
    }

    /**
     * An empty string hides the label so it takes no space; any non-empty text makes it visible
     * again.
     */
    fun setLoadingText(text: String) {
        loadingText!!.text = text
        if (StringUtils.isEmpty(text)) {
            loadingText!!.visibility = View.GONE
        } else {
            loadingText!!.visibility = View.VISIBLE
        }
    }

    fun setLoadingTextColorResource(resId: Int) {
        // resId must refer to a colour resource; it is resolved through this view's resources.
        loadingText!!.setTextColor(resources.getColor(resId))
    }

}
