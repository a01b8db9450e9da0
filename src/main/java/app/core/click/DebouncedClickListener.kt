/*
 * Click listener base that passes a click to onDebouncedClick only if over 1000 ms have passed
 * since the last passed click; lastClickTime starting at 0 lets the first through.
 */
package app.core.click

import android.view.View
import java.util.Calendar

/**
 * 防抖动点击事件
 */
abstract class DebouncedClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onDebouncedClick(v: View?)

    override fun onClick(v: View?) {
        val calendar = Calendar.getInstance()
        val currentTimeStamp = calendar.timeInMillis
        // 距上次响应超过1秒才响应点击
        if (currentTimeStamp - lastClickTime > 1000) {
            lastClickTime = currentTimeStamp
            onDebouncedClick(v) //执行点击事件
        }
    }

}
