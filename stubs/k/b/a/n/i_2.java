// Stand-in for the Volley fork's toolbox.Volley under its obfuscated name k.b.a.n.i_2
// (a = newRequestQueue(context, stack, config)). The queue stand-in sends with HttpURLConnection,
// so neither a stack nor the app's network config is read.
package k.b.a.n;

import android.content.Context;

import k.b.a.h;

public final class i_2 {
    private i_2() {
    }

    public static h a(Context context, Object httpStack, Object networkConfig) {
        return new h();
    }
}
