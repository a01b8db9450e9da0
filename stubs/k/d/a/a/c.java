// Stand-in for AndroidUtilCode's LogUtils under its obfuscated name k.d.a.a.c (m = dTag): logs the
// contents at debug level under the tag.
package k.d.a.a;

import android.util.Log;

public final class c {
    private c() {
    }

    public static void m(String tag, Object... contents) {
        StringBuilder message = new StringBuilder();
        for (Object content : contents) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(content);
        }
        Log.d(tag, message.toString());
    }
}
