/*
 * Groups camera recording helpers: rotation lookup tables, output paths under an avatar folder in
 * the app files directory, picking a 16:9 recording size from a camera's stream configuration, and
 * a custom toast shown at the top. getVideoPath builds on getAvatarDir, and getMaxOutputSize
 * builds on choose16x9Size.
 */
package com.iflytek.uvoice.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.util.Size
import android.util.SparseIntArray
import android.view.Gravity
import android.view.Surface
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.R
import com.iflytek.ys.core.util.common.DensityUtils
import com.iflytek.ys.core.util.system.IflyEnvironment
import java.io.File

object MediaUtils {
    val orientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

    /**
     * Each value is the orientations value for the same rotation plus 180, modulo 360. For
     * example, ROTATION_0 maps to 90 there and to 270 here.
     */
    val inverseOrientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }

    /**
     * These equal the ROTATION_0 entries of orientations and inverseOrientations.
     */
    val defaultRotation = 90

    val reverseRotation = 270

    // 获取定制的拍摄输出保存路径
    fun getAvatarDir(): String {
        var rootPath: String = IflyEnvironment.getFilesDirPath()
        if (!rootPath.endsWith("/")) {
            rootPath += "/"
        }
        return "${rootPath}avatar"
    }

    // 优先选择16:9尺寸，没有则取最后一个
    fun choose16x9Size(sizes: Array<Size>): Size {
        // Integer division makes the match inexact. 1080*16/9 is 1920, so 1920x1080 matches, while
        // 854x480 fails because 480*16/9 truncates to 853. The array must not be empty, since the
        // fallback reads its last element.
        val aspectRatio = sizes.find { it.width == it.height * 16 / 9 }

        return aspectRatio ?: sizes[sizes.size - 1]
    }

    /**
     * 获取定制的拍摄输出保存路径
     * @param videoName 视频名称
     * @param type 视频类型
     */
    fun getVideoPath(videoName: String, type: String): String {
        val videoFileName = "${videoName}_${type}.mp4"
        var saveDir = getAvatarDir()
        val file = File(saveDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        // For videoName "intro" and type "front", this yields the avatar folder plus
        // "/intro_front.mp4". The folder is created first if it is absent.
        saveDir += "/${videoFileName}"
        return saveDir
    }

    /**
     * Returns null when cameraId or the configuration map is null. Otherwise it returns the first
     * 16:9 size in the camera's listed order, which is not necessarily the largest.
     */
    fun getMaxOutputSize(cameraId: String?, cameraManager: CameraManager): Size? {
        if (cameraId == null) {
            return null
        }
        val characteristics = cameraManager.getCameraCharacteristics(cameraId)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        var size: Size? = null

        map?.let {
            val availableSizes = it.getOutputSizes(MediaRecorder::class.java)
            size = choose16x9Size(availableSizes)
        }

        return size
    }

    /**
     * 消息提示
     */
    @SuppressLint("InflateParams")
    fun showToast(activity: Activity, message: String?, duration: Int, isRed: Boolean) {
        val inflater = activity.layoutInflater
        val layout = if (!isRed) {
            inflater.inflate(R.layout.view_toast, null)
        } else {
            inflater.inflate(R.layout.view_toast_red, null)
        }
        val text = layout.findViewById<TextView>(R.id.message)
        text.text = message
        val toast = Toast(activity.applicationContext)
        // The toast is anchored at the top, 104 dp below it, converted to pixels.
        toast.setGravity(Gravity.TOP, 0, DensityUtils.dpToPx(104.0))
        toast.duration = duration
        toast.view = layout
        toast.show()
    }
}
