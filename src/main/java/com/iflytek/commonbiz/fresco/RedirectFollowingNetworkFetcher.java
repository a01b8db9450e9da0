/*
 * Fresco network fetcher. It opens the URL through open, which follows redirects itself, and
 * passes the body of the final 2xx answer to the callback. The stream and the connection are
 * closed whatever happens.
 */
package com.iflytek.commonbiz.fresco;

import android.net.Uri;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用HttpURLConnection下载网络图片，并自行跟随重定向（HttpURLConnection不跟随http与https之间的跳转），最多跟随5次。
 */
public class RedirectFollowingNetworkFetcher implements NetworkFetcher {
    public static final int MAX_REDIRECTS = 5;
    public static final int TIMEOUT_MS = 30 * 1000;

    @Override
    public void fetch(Uri uri, Callback callback) {
        HttpURLConnection connection = null;
        try {
            // Any IOException, whether from a malformed URL, too many redirects or a bad status,
            // reaches the callback as a failure.
            connection = open(new URL(uri.toString()), MAX_REDIRECTS);
            InputStream in = connection.getInputStream();
            try {
                // The content length is -1 when the server sends none.
                callback.onResponse(in, connection.getContentLength());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            callback.onFailure(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(URL url, int redirectsLeft) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(false);
        // Reading the response code sends the request.
        int code = connection.getResponseCode();
        if (code >= 200 && code < 300) {
            return connection;
        }
        String location = connection.getHeaderField("Location");
        // Each answering connection is closed before the next hop, so only the final 2xx
        // connection stays open.
        connection.disconnect();
        if (code >= 300 && code < 400 && location != null) {
            // Example: starting from 5, five hops count down to 0, and a sixth 3xx answer then
            // throws.
            if (redirectsLeft <= 0) {
                throw new IOException("Too many redirects for " + url);
            }
            // A relative Location is resolved against the URL that answered.
            return open(new URL(url, location), redirectsLeft - 1);
        }
        throw new IOException("Image URL " + url + " returned HTTP code " + code);
    }
}
