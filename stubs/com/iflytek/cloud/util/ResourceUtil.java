// Stand-in for the speech SDK's ResourceUtil: names an offline voice resource by where it
// lies ("assets|tts/voice.jet"); the stand-in synthesizer needs no resource file.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return type.name() + "|" + path;
    }
}
