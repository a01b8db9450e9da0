/*
 * Runs one HTTP POST for an HttpRequest on a pool thread and passes the outcome back. A 200
 * reply's bytes go to handleResponse. Any other status passes null, which handleResponse reports
 * as -2. Any thrown exception becomes handleError(-1).
 */
package com.iflytek.assistsdk.network.http;

import com.iflytek.assistsdk.utils.AssistLog;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostTask implements Runnable {

    private static final String TAG = "BaseRequest";

    /**
     * request对象，异步网络请求，需要传递该对象。
     */
    public final HttpRequest request;
    /**
     * 网络请求的url
     */
    public final String url;
    /**
     * 请求参数
     */
    public final byte[] body;

    public PostTask(HttpRequest request, String url, byte[] body) {
        this.request = request;
        this.url = url;
        this.body = body;
    }

    @Override
    public void run() {
        AssistLog.debug(TAG, "post | url = " + url);

        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);

            conn = (HttpURLConnection) u.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Content-Type",
                    request.getContentType());
            // Connecting may take up to 30 seconds and reading up to 60; a timeout throws and ends
            // in the -1 path.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);

            // With a null body nothing is written, though the method stays POST.
            if (body != null) {
                AssistLog.debug(TAG, "post | postBody.length = " + body.length);
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(body);
                dos.close();
            }

            byte[] responseBody = null;

            if (conn.getResponseCode() == 200) {
                responseBody = StreamUtils.readAll(conn.getInputStream());
            }

            request.handleResponse(responseBody);

        } catch (Exception e) {
            if (AssistLog.isEnabled()) {
                AssistLog.error(TAG, "post error", e);
            }
            request.handleError(-1, "network exception");
        } finally {
            // Disconnect runs on every path, after the callbacks have returned when delivery is
            // synchronous.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
