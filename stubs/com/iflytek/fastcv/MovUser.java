// Stand-in for the native template video renderer (fastcv MovUser, a JNI library that draws a
// template's frames with its subtitles, pictures and watermark). Plain: MakeVideo copies the
// template's own video into the output file; the frame-by-frame path opens a session for an
// existing template video and yields no frames.
package com.iflytek.fastcv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MovUser {
    private static final Map<Long, File> SESSIONS = new ConcurrentHashMap<Long, File>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static File video(String resDir, String videoFileName) {
        File f = new File(videoFileName);
        return f.isAbsolute() || resDir == null ? f : new File(resDir, videoFileName);
    }

    /** 0 when the output was written, 1 when the template video is missing or can't be copied. */
    public static int MakeVideo(String configFile, String videoFileName, String subtitleFile, String resDir,
                                String editDir, String outFileName, String errMsg, String fontPath,
                                String watermarkFile, boolean watermark, float scale) {
        File src = video(resDir, videoFileName);
        if (!src.isFile()) {
            return 1;
        }
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(editDir, outFileName))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    /** A session handle, 0 when the template video is missing. */
    public static long VideoMakeInit(String configFile, String videoFileName, String subtitleFile, String resDir,
                                     String editDir, String fontPath, String watermarkFile, boolean watermark,
                                     float scale) {
        File src = video(resDir, videoFileName);
        if (!src.isFile()) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        SESSIONS.put(handle, src);
        return handle;
    }

    public static int GetVideoFrameCount(long handle) {
        return 0;
    }

    public static byte[] VideoFrameMake(long handle, boolean last, int index) {
        return null;
    }

    public static void VideoMakeUninit(long handle) {
        SESSIONS.remove(handle);
    }
}
