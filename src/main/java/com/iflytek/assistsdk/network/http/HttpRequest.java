/*
 * Sends one POST call and returns its result. start gzips the body, XOR-masks it and adds version,
 * command and time to the URL, then runs a PostTask on a pool thread. That task calls
 * handleResponse or handleError. Those undo the masking and compression and pass data or an error
 * code through ResponseDelivery to onSuccess or onError, and from there to the RequestListener.
 * The time string from start is kept in timestamp because the reply is unmasked with a key built
 * from it.
 */
package com.iflytek.assistsdk.network.http;

import com.iflytek.assistsdk.utils.AssistLog;
import com.iflytek.assistsdk.utils.io.GzipUtils;
import com.iflytek.assistsdk.utils.security.XorUtils;
import com.iflytek.assistsdk.utils.thread.ThreadPools;
import com.iflytek.assistsdk.utils.time.TimeUtils;

public class HttpRequest extends Request2 {

    private static final String TAG = "BaseRequest";
    /**
     * 网络请求的url
     */
    public String url;
    /**
     * 请求的命令字
     */
    public String params;
    /**
     * 请求监听器
     */
    public RequestListener listener;
    /**
     * 请求时间戳，用于解密返回数据
     */
    public String timestamp;

    /**
     * 构造方法
     ***/
    public HttpRequest(String url, String params, RequestListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
        // Stays empty unless start sends a body; with no body, the reply key in handleResponse is
        // just the reply length in decimal.
        timestamp = "";
    }

    /**
     * 错误返回
     */
    @Override
    public void onError(int error) {
        if (null != listener) {
            listener.onError(this, error);
        }
    }

    /**
     * 数据返回
     */
    @Override
    public void onSuccess(byte[] data) {
        if (null != listener) {
            listener.onSuccess(this, data);
        }
    }

    /**
     * 返回参数
     ***/
    public String getParams() {
        return params;
    }

    public final void deliverErrorCode(int errorCode) {
        Response response = Response.ofError(errorCode);
        // 分发网络结果
        ResponseDelivery.getInstance().deliver(this, response);
    }

    public final void deliverResponse(byte[] data) {
        Response response = Response.ofData(data);
        // 分发网络结果
        ResponseDelivery.getInstance().deliver(this, response);
    }

    public final void reportError(int error) {
        AssistLog.debug(TAG, "occurError | errorCode = " + error);

        deliverErrorCode(error);
    }

    /**
     * HttpURLConnection error
     */
    public final void handleError(int e, String msg) {
        AssistLog.debug(TAG, "onError | error " + e + ", msg = " + msg);

        reportError(e);
    }

    /**
     * Handle response
     */
    public final void handleResponse(byte[] resultBytes) {
        if (AssistLog.isEnabled()) {
            AssistLog.debug(TAG, "result");
        }

        // A missing body (a non-200 status in PostTask) and an empty one are both reported as -2.
        if (null == resultBytes || resultBytes.length == 0) {
            if (AssistLog.isEnabled()) {
                AssistLog.debug(TAG, " onResult | result is null");
            }

            reportError(-2);

            return;
        }

        //异或解码
        try {
            // The key is the saved time string followed by the reply length in decimal. For
            // example, a 300-byte reply gives the time digits followed by "300". This is the same
            // key shape start used for the request body.
            byte[] keyBytes = (timestamp + resultBytes.length).getBytes();
            byte[] giz = XorUtils.xor(resultBytes, keyBytes);
            if (giz == null) {
                reportError(-2);
                return;
            }

            if (AssistLog.isEnabled()) {
                AssistLog.debug(TAG, "onResult gizpReturn data len = " + giz.length);
            }
            //GZIP解码
            byte[] result = GzipUtils.decompress(giz);
            if (result == null) {
                reportError(-2);
                return;
            }
            if (AssistLog.isEnabled()) {
                AssistLog.debug(TAG, "onResult trueReturn data len = " + result.length);
            }
            deliverResponse(result);
            return;
        } catch (Exception e) {
            AssistLog.error(TAG, "onResult | ungiz or encrypt error", e);
            deliverErrorCode(-3);
            return;
        }
    }

    public String getContentType() {
        return "binary/octet-stream";
    }

    public String getVersion() {
        return "3.1";
    }

    /**
     * The network call runs on the shared pool. With a null handler the callbacks run there too,
     * not on the caller's thread.
     */
    public final void execute(String url, byte[] body) {
        ThreadPools.executor.submit(new PostTask(this, url, body));
    }

    /**
     * 开始请求
     * 如果是取消状态，直接返回，不发送网络请求。
     */
    public long start(byte[] body) {
        AssistLog.debug(TAG, "startRequest");

        // A canceled request returns -1, sends nothing and fires no callback.
        if (isCanceled()) {
            AssistLog.debug(TAG, "startRequest | it's canceled ---> return");
            return -1;
        }

        try {
            String strTime = TimeUtils.formatCurrentTime("yyyyMMddHHmmssSSS");
            // url is rewritten in place, e.g. base?v=3.1&c=<command>&t=<time>; params carries the
            // command string set by AbsRequest.send.
            url = url + "?v=" + getVersion() + "&c=" + params + "&t=" + strTime;
            if (null != body) {
                if (AssistLog.isEnabled()) {
                    AssistLog.debug(TAG, "sendRequest | body = " + new String(body));
                }

                //使用gzip压缩
                try {
                    // If compression throws, the uncompressed body is masked and sent instead.
                    byte[] gzipBody = GzipUtils
                            .compress(body);
                    body = gzipBody;
                } catch (Exception ex) {
                    AssistLog.error(
                            TAG,
                            "startRequest | gZip error!", ex);
                }

                timestamp = strTime;

                // The time is saved in timestamp above so handleResponse can rebuild the key. The
                // length is taken after compression, so the key matches the bytes actually masked.
                byte[] keyBytes = (strTime + body.length).getBytes();
                //异或加密
                body = XorUtils.xor(body, keyBytes);
            }

            AssistLog.debug(TAG, "sendRequest | url = " + url);

            execute(url, body);

            // This is the time the task was submitted, in milliseconds; the request itself
            // finishes later on the pool.
            return System.currentTimeMillis();
        } catch (Exception e) {
            AssistLog.error(TAG, "sendRequest error", e);

            // Any failure while preparing the request is reported as -1, the same code PostTask
            // uses for network exceptions.
            deliverErrorCode(-1);
        }

        return -1;
    }


}
