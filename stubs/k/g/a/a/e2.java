// Stand-in for ExoPlayer's MediaItem under its obfuscated name k.g.a.a.e2 (c = fromUri).
package k.g.a.a;

import android.net.Uri;

public class e2 {
    public final Uri uri;

    private e2(Uri uri) {
        this.uri = uri;
    }

    public static e2 c(String uri) {
        return new e2(Uri.parse(uri));
    }
}
