// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (not served here). This build
// writes no channel into a signing block, so there is no channel to read: getChannel answers null,
// as Walle gives for an APK without one.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
