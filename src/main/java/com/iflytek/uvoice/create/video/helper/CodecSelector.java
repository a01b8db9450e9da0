package com.iflytek.uvoice.create.video.helper;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Picks the H.264 encoder and the input colour format for a video of the given size from the
 * encoders CodecManager lists: the first one that takes planar YUV420, else the first one listed
 * with its first format.
 */
public class CodecSelector {

    private final String codecName;
    private final int colorFormat;

    private CodecSelector(String codecName, int colorFormat) {
        this.codecName = codecName;
        this.colorFormat = colorFormat;
    }

    public static CodecSelector select(Context context, int width, int height) {
        CodecManager.CodecInfo[] encoders = CodecManager.getEncoders(MediaFormat.MIMETYPE_VIDEO_AVC);
        for (CodecManager.CodecInfo info : encoders) {
            for (Integer format : info.colorFormats) {
                if (info.name != null && format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    return new CodecSelector(info.name, format);
                }
            }
        }
        CodecManager.CodecInfo first = encoders[0];
        int format = first.colorFormats.length > 0 ? first.colorFormats[0] : 0;
        return new CodecSelector(first.name, format);
    }

    public String getCodecName() {
        return codecName;
    }

    public int getColorFormat() {
        return colorFormat;
    }
}
