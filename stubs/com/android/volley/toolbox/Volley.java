// Stand-in for the Volley fork's com.android.volley.toolbox.Volley (newRequestQueue(context,
// stack, config)). The queue stand-in sends with HttpURLConnection, so neither a stack nor the
// app's network config is read.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public final class Volley {
    private Volley() {
    }

    public static RequestQueue newRequestQueue(Context context, Object httpStack, Object networkConfig) {
        return new RequestQueue();
    }
}
