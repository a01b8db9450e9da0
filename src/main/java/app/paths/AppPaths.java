/*
 * Holds shared directory paths as mutable static strings and returns the current user id from the
 * account manager, giving an empty string when it is null. clipsDir is fixed when the class loads,
 * from the external storage root.
 */
package app.paths;

import android.os.Environment;

import com.iflytek.domain.config.UserAccountManager;

/**
 * 应用路径管理，设置系统通用目录路径
 */


public class AppPaths {

    // 临时目录
    public static String tempDir = "";

    // 视频剪辑临时目录
    public static String clipsDir = Environment.getExternalStorageDirectory() + "/aiclips/";
    // 草稿临时目录
    public static String draftDir =  "";
    // 字幕动画目录
    public static String captionAnimDir = "/Asset/CaptionAnimation/";

    public static String keyCode = "T0IONFNE";

    public static String getUserId(){
        return  UserAccountManager.getInstance().getUserId()==null?"":UserAccountManager.getInstance().getUserId();
    }




}
