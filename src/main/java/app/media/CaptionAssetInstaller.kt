/*
 * Installs caption animation packages found under the draft directory's caption-animation folder.
 * It walks the in, out and combination subfolders in that order, skipping any folder that does not
 * exist. Each file with that folder's extension is installed through Timeline.installAssetPackage2
 * together with its same-named .lic file and a per-folder numeric type code, and each result is
 * logged; install only delegates to installCaptionAssets.
 */
package app.media

import com.iflytek.common.util.log.LogUtil as Logger
import app.paths.AppPaths
import com.evdatix.meishe.Timeline
import java.io.File

/**
 * 字幕动画特效 安装
 */
object CaptionAssetInstaller {

    /**
     * 开始安装字幕动画
     */
    fun install() {
        installCaptionAssets()

    }

    fun installCaptionAssets() {
        // 动画-出现（in）
        val inFolder = File(AppPaths.draftDir + AppPaths.captionAnimDir + "in")
        if (inFolder.exists()) {
            val files = inFolder.listFiles()
            for (file in files) {
                val path = file.absolutePath
                // Other files in the folder, including the .lic files themselves, are ignored by
                // this filter.
                if (path.endsWith(".captioninanimation")) {
                    // Takes the text after the last slash, e.g. .../in/fade.captioninanimation
                    // gives fade.captioninanimation.
                    val name = path.substring(path.lastIndexOf("/") + 1)
                    // Keeps only the part before the first dot, so fade.v2.captioninanimation
                    // would look for fade.lic, not fade.v2.lic.
                    val fileName = name.split(".")[0]
                    // 安装字幕动画
                    val licPath = AppPaths.draftDir + AppPaths.captionAnimDir + "in/" + fileName + ".lic"
                    val result2: Int = Timeline.installAssetPackage2(path, licPath, 11)
                    logInstallResult(result2, name)
                }
            }
        }

        // 动画-消失（out）
        val outFolder = File(AppPaths.draftDir + AppPaths.captionAnimDir + "out")
        if (outFolder.exists()) {
            val files = outFolder.listFiles()
            for (file in files) {
                val path = file.absolutePath
                if (path.endsWith(".captionoutanimation")) {
                    val name = path.substring(path.lastIndexOf("/") + 1)
                    val fileName = name.split(".")[0]
                    val licPath = AppPaths.draftDir + AppPaths.captionAnimDir + "out/" + fileName + ".lic"
                    val result2: Int = Timeline.installAssetPackage2(path, licPath, 12)
                    logInstallResult(result2, name)
                }
            }
        }

        // 组合动画（combination）
        val combinationFolder = File(AppPaths.draftDir + AppPaths.captionAnimDir + "combination")
        if (combinationFolder.exists()) {
            val files = combinationFolder.listFiles()
            for (file in files) {
                val path = file.absolutePath
                if (path.endsWith(".captionanimation")) {
                    val name = path.substring(path.lastIndexOf("/") + 1)
                    val fileName = name.split(".")[0]
                    val licPath = AppPaths.draftDir + AppPaths.captionAnimDir + "combination/" + fileName + ".lic"
                    val result2: Int = Timeline.installAssetPackage2(path, licPath, 10)
                    logInstallResult(result2, name)
                }
            }
        }
    }

    fun logInstallResult(result: Int, name: String) {
        // Result codes 0 and 2 both log success; any other code is logged as a failure with its
        // value.
        if (result == 0 || result == 2) {
            Logger.log("Asset", "install $name success!")
        } else {
            Logger.log("Asset", "install $name fail! code $result")
        }
    }
}
