/*
 * Base for the asset screens, adding an orientation workaround on API level 26 and a status-bar
 * setup hook. Before super.onCreate, onCreate checks whether the window theme is translucent or
 * floating. If so, it forces portrait into the activity's ActivityInfo by reflection and logs the
 * result under getLogTag. setRequestedOrientation drops requests in that same case. After
 * super.onCreate, it initialises the ImmersionBar that subclasses supply through
 * createImmersionBar.
 */
package com.iflytek.uvoice.res.record

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.iflytek.commonactivity.AnimationActivity
import com.gyf.immersionbar.ImmersionBar
import java.lang.reflect.Field

abstract class BaseAssetsActivity: AnimationActivity() {

    abstract fun getLogTag(): String

    open fun createImmersionBar(): ImmersionBar {
        val helper = ImmersionBar.with(this).transparentStatusBar()
        return helper
    }

    /**
     * Only API 26 with a translucent window skips the call; every other version, or an opaque
     * window, passes through.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            // 8.0透明Activity不允许设置方向
        } else {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    /**
     * Writes SCREEN_ORIENTATION_PORTRAIT straight into Activity's private mActivityInfo field; it
     * returns false and prints the stack trace if the field is missing or inaccessible.
     */
    private fun fixScreenOrientation(): Boolean {
        var result: Boolean
        try {
            val activity: Class<*> = Activity::class.java
            val activityInfoField: Field = activity.getDeclaredField("mActivityInfo")
            activityInfoField.setAccessible(true)
            val activityInfo: ActivityInfo = activityInfoField.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activityInfoField.setAccessible(false)
            result = true
        } catch (e: Exception) {
            result = false
            e.printStackTrace()
        }
        return result
    }

    /**
     * Reads the internal Window styleable array, resolves this activity's theme attributes against
     * it and asks ActivityInfo.isTranslucentOrFloating. Any reflection failure yields false, and
     * the TypedArray is recycled in finally even if the invoke throws.
     */
    private fun isWindowTranslucent(): Boolean {
        var isTranslucent = false
        try {
            val styleablesClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleableField = styleablesClass.getField("Window")
            val windowStyleable = windowStyleableField.get(null) as IntArray
            val array: TypedArray = obtainStyledAttributes(windowStyleable)
            try {
                val isTranslucentField = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                isTranslucentField.setAccessible(true)
                val result = isTranslucentField.invoke(null, array) as Boolean
                isTranslucent = result
                isTranslucentField.setAccessible(false)
            } finally {
                array.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            val ret = fixScreenOrientation()
            Log.i(getLogTag(), "onCreate fixOrientation when Oreo, result = $ret")
        }
        super.onCreate(savedInstanceState)
        createImmersionBar().init()
    }
}
