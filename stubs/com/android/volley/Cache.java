// Stand-in for the Volley fork's com.android.volley.Cache, only for its Entry: a response as the
// cache would keep it (see toolbox.HttpHeaderParser). The stand-in queue keeps no cache.
package com.android.volley;

import java.util.Map;

public interface Cache {
    class Entry {
        public byte[] data;
        public String etag;
        public Map<String, String> responseHeaders;
    }
}
