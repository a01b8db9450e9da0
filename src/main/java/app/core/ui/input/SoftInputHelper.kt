package app.core.ui.input

import android.app.Activity
import com.blankj.utilcode.util.KeyboardUtils

/** Hides the soft keyboard of an activity. */
object SoftInputHelper {
    /** Hides it from the focused view, or from the window when no view has focus. */
    @JvmStatic
    fun hide(activity: Activity) {
        KeyboardUtils.hideSoftInput(activity.currentFocus ?: activity.window.decorView)
    }
}
