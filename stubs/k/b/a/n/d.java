// Stand-in for the Volley fork's toolbox.HttpHeaderParser under its obfuscated name k.b.a.n.d
// (a = parseCacheHeaders): the response's data, headers and ETag as a cache entry.
package k.b.a.n;

import com.android.volley.Cache;

import k.b.a.g;

public final class d {
    private d() {
    }

    public static Cache.Entry a(g response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.b;
        entry.responseHeaders = response.c;
        entry.etag = response.c.get("ETag");
        return entry;
    }
}
