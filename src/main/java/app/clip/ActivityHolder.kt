/*
 * Holds one nullable Activity reference, exposed to Java as a plain field.
 */
package app.clip

import android.app.Activity

class ActivityHolder {
    @kotlin.jvm.JvmField
    var activity: Activity? = null
}
