// Stand-in for mobile-ffmpeg's Config: keeps the output of the last command run.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    private static volatile String lastCommandOutput = "";

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    /** Logs the last command's output under the tag "mobile-ffmpeg", in pieces the log takes. */
    public static void printLastCommandOutput(int logPriority) {
        String output = lastCommandOutput;
        for (int i = 0; i < output.length(); i += 4000) {
            Log.println(logPriority, "mobile-ffmpeg", output.substring(i, Math.min(output.length(), i + 4000)));
        }
    }
}
