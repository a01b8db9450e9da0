// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader under its obfuscated name
// k.m.a.b.a (a = getChannel). This build writes no channel into a signing block, so there is no
// channel to read: the answer is null, as Walle gives for an APK without one.
package k.m.a.b;

import android.content.Context;

public final class a {
    private a() {
    }

    public static String a(Context context) {
        return null;
    }
}
