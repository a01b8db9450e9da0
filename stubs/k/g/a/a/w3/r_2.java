// Stand-in for ExoPlayer's upstream.DefaultDataSource under its obfuscated name k.g.a.a.w3.r_2,
// with its Factory r_2.a. The player stand-in reads media through MediaPlayer, which opens files,
// content and http(s) URIs itself, so the factory only carries the context.
package k.g.a.a.w3;

import android.content.Context;

public final class r_2 {
    private r_2() {
    }

    public static class a {
        public final Context context;

        public a(Context context) {
            this.context = context;
        }
    }
}
