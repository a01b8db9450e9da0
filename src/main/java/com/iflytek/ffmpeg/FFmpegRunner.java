/*
 * Runs mobile-ffmpeg commands synchronously, given either as one string or as a pre-split argument
 * array, then logs the outcome and returns the library's code. Both methods treat 0 as success,
 * 255 as cancellation and anything else as failure, printing the last command output at INFO
 * level; -1 means no command was given and nothing ran.
 */
package com.iflytek.ffmpeg;

import android.text.TextUtils;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.utils.CollectionUtils;

public class FFmpegRunner {
    public static int executeCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return -1;
        }
        // FFmpeg.execute takes only the arguments, so a leading "ffmpeg" in any case is cut off:
        // "FFmpeg -i a.mp4 b.wav" becomes "-i a.mp4 b.wav".
        if(cmd.toLowerCase().startsWith("ffmpeg")){
            cmd = cmd.substring(6).trim();
        }

        LogUtil.info("mobile-ffmpeg", "executeCmd cmd=" + cmd);
        int ret = FFmpeg.execute(cmd);
        LogUtil.info("mobile-ffmpeg", "executeCmd ret=" + ret);
        if (ret == 0) {
            LogUtil.info("mobile-ffmpeg", "Command execution completed successfully.");
        } else if (ret == 255) {
            LogUtil.info("mobile-ffmpeg", "Command execution cancelled by user.");
        } else {
            LogUtil.info("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", ret));
            Config.printLastCommandOutput(Log.INFO);
        }
        return ret;
    }

    /**
     * Same result handling as executeCommand, but the array goes to FFmpeg unchanged, with no
     * prefix stripping and no logging of the command itself.
     */
    public static int executeArgs(String[] cmd) {
        if (CollectionUtils.isEmpty(cmd)) {
            return -1;
        }

        int ret = FFmpeg.execute(cmd);
        LogUtil.info("mobile-ffmpeg", "executeCmd ret=" + ret);
        if (ret == 0) {
            LogUtil.info("mobile-ffmpeg", "Command execution completed successfully.");
        } else if (ret == 255) {
            LogUtil.info("mobile-ffmpeg", "Command execution cancelled by user.");
        } else {
            LogUtil.info("mobile-ffmpeg", String.format("Command execution failed with rc=%d and the output below.", ret));
            Config.printLastCommandOutput(Log.INFO);
        }
        return ret;
    }
}
