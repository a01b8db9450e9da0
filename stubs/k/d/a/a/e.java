// Stand-in for AndroidUtilCode's SizeUtils under its obfuscated name k.d.a.a.e (a = dp2px).
package k.d.a.a;

import android.content.res.Resources;

public final class e {
    private e() {
    }

    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
