package app.config

import android.content.Context
import java.io.File

/** Paths under the app's storage, and names taken from paths. */
object PathUtils {
    /** The app's private files directory, ending in a separator so names can be appended. */
    @JvmStatic
    fun getFilesDirPath(context: Context): String = context.filesDir.absolutePath + File.separator

    /** The name of the folder that holds the file, e.g. "Camera" for ".../DCIM/Camera/a.jpg". */
    @JvmStatic
    fun getParentDirName(path: String?): String = path?.let { File(it).parentFile?.name } ?: ""
}
