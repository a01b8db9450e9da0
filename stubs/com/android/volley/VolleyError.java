// Stand-in for the Volley fork's com.android.volley.VolleyError: why a request failed, with the
// HTTP response when there was one.
package com.android.volley;

import k.b.a.g;

public class VolleyError extends Exception {
    public final g networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
