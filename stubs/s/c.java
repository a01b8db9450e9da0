// Adapter for OkHttp 3's okhttp3.Cache under its obfuscated name s.c.
package s;

import java.io.File;

public class c {
    final okhttp3.Cache cache;

    public c(File directory, long maxSize) {
        cache = new okhttp3.Cache(directory, maxSize);
    }
}
