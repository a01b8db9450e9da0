/*
 * Synthesizes text to audio over HTTP in two steps: a signing request for the MD5 of the request
 * body, then a chunked POST whose response stream is pushed to the listener chunk by chunk. start
 * resets state, builds headers and calls requestSign; handleSignResult adds the Authorization
 * header and runs postSynthesis on the shared executor, which reads the body through readStream.
 * Failures go through notifyResult and retryOrFail, which either posts message 0 to sign again or
 * reports the error code. Once active is set by a cancel, callbacks, retries and reads stop.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.WorksSynthSignRequest;
import com.iflytek.uvoice.http.result.Works_synth_signResult;
import com.iflytek.uvoice.utils.TrialWatermarkHelper;
import com.iflytek.ys.core.thread.ThreadHandlers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/***
 * http合成
 */
public class TtsHttpSource extends TtsSource implements ResultCallback {
    public String text;
    public int mode;
    public HttpClient httpClient;
    public InputStream inputStream;
    public String url;
    public byte[] postBody = null;
    public HashMap<String, String> headers = null;
    public String clientId;

    //合成请求及输入流关闭的线程池
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public WorksSynthSignRequest signRequest;

    public TtsHttpSource(Context context, String inUrl, SourceListener listener, int mode, SynthInfo info) {
        super(context, listener, mode, info);
        sourceId = 0;
        url = inUrl;
        clientId = UuidUtils.randomUuid();
    }

    public void start(String inText, int inMode) {
        text = inText;
        // mode must be set before initHeaders, which reads it to decide the watermark flag;
        // retryCount is reset so each start gets a full retry budget.
        mode = inMode;
        active = false;
        finishAfterRead = false;
        retryCount = 0;
        initHeaders(synthInfo);
        requestSign(text);
    }

    @Override
    public void cancel() {
        release(true);
    }

    @Override
    public boolean isDone() {
        return (inputStream != null);
    }

    /**
     * 释放资源
     */
    public final void release(boolean cancel) {
        // Only a cancel sets active; a retry uses release(false) so the source stays live for the
        // next sign request.
        if (cancel) {
            active = true;
        }
        //清空输入流
        closeStream();
        abort();
        // Drops any pending retry message so a released source does not sign again.
        handler.removeCallbacksAndMessages(null);
    }

    public final void requestSign(String text) {
        LogUtil.info("TTSHttpSource", "synthSign text=" + text);
        // 取消当前未完成的请求
        cancelSignRequest();
        try {
            // The trial prefix is added before hashing, so the signed MD5 covers the exact bytes
            // that postSynthesis sends.
            String synthText = TrialWatermarkHelper.appendTrialPrefix(context, text, synthInfo.default_pitch);
            postBody = synthText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            notifyResult(-1);
            return;
        }


        signRequest = new WorksSynthSignRequest(this, Md5Util.md5Hex(postBody));
        signRequest.start(context);
    }

    public final void shutdownClient() {
        Handler handler = ThreadHandlers.getBackgroundHandler();
        // Captures the current client so the background job shuts down that one, and clears the
        // field only if no newer client has replaced it.
        final HttpClient client = httpClient;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.getConnectionManager().shutdown();
                    if (httpClient == client) {
                        httpClient = null;
                    }
                }
            }
        });
    }

    public void abort() {
        cancelSignRequest();
        shutdownClient();
    }

    public final void cancelSignRequest() {
        if (signRequest != null) {
            signRequest.cancel();
            signRequest = null;
        }
    }

    public void postSynthesis() throws Exception {
        // A null or empty body is reported as -1 without opening a connection; 20000 ms is used
        // for both connect and socket timeouts.
        if (postBody == null || postBody.length <= 0) {
            notifyResult(-1);
            return;
        }

        HttpEntity entity;
        HttpClient client;
        HttpPost post;
        HttpResponse response = null;

        try {
            int timeout = 20000;
            entity = new ByteArrayEntity(postBody);
            ((ByteArrayEntity) entity).setChunked(true);

            post = new HttpPost(url);
            addHeaders(post);

            post.setEntity(entity);
            client = new DefaultHttpClient();
            client.getParams().setParameter("http.connection.timeout", timeout);
            client.getParams().setParameter("http.socket.timeout", timeout);

            // Kept in the field so abort, through shutdownClient, can shut this connection down
            // from another thread while execute or the read blocks.
            httpClient = client;
            response = httpClient.execute(post);
            // Any status other than 200 is thrown into the catch below, which shuts the client
            // down and reports error 0.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new RuntimeException(url + " request failed,http status:" + response.getStatusLine().getStatusCode());
            }

            HttpEntity httpEntity = response.getEntity();
            if (httpEntity != null) {
                inputStream = httpEntity.getContent();
                if (inputStream != null) {
                    readStream();
                } else {
                    throw new RuntimeException(String.format("%s chunked请求返回HttpEntity.getContent对象为空", url));
                }
            } else {
                throw new RuntimeException(String.format("%s chunked请求返回HttpEntity对象为空", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            shutdownClient();
            notifyResult(0);
        } finally {
            if (response != null) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (Exception e2) {
                    LogUtil.error(" 关闭http response异常 ", e2.getMessage());
                }
            }
            httpClient = null;
            // When the caller asked to move on after this read, the listener gets onSourceNext
            // once this attempt ends, whether it succeeded or not.
            if (finishAfterRead) {
                finishAfterRead = false;
                if (listener != null) {
                    listener.onSourceNext(sourceId);
                }
            }
        }
    }

    /**
     * 在线程池中关闭输入流
     */
    public void closeStream() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        executor.execute(runnable);
    }

    @Override
    public void onResult(BaseHttpResult result, int resultCode) {
        if (result.getHttpRequest() == this.signRequest) {
            handleSignResult(result, resultCode);
        }
    }

    public final void incrementRetry() {
        retryCount++;
        // Posting to handler instead of calling requestSign directly runs the retry on the
        // handler's thread and lets release remove it if a cancel comes first.
        handler.sendEmptyMessage(0);
    }

    public final void notifyResult(int errorCode) {
        // After a cancel, errors are swallowed and no retry or progress callback follows.
        if (!active) {
            retryOrFail(errorCode);
        }
    }

    //-----------构造HTTP头部-----------------/
    public final void appendCookie() {
        // The Cookie is rebuilt on each addHeaders call, so it follows login changes between
        // retries, giving biz=UV plus channel, user, session and transcation with this instance's
        // UUID.
        if (headers != null) {

            StringBuilder sb = new StringBuilder();
            sb.append("biz=UV");
            sb.append(AppFlags.appChannel);
            //user:未登录时值androidId,已登录时值userId
            sb.append(",user=");
            sb.append(StringUtils2.isNotBlank(UserAccountManager.getInstance().getUserId()) ? UserAccountManager.getInstance()
                    .getUserId() : AppInfo.getInstance().androidId);
            sb.append(",session=");
            sb.append(AppInfo.getInstance().getChannel());
            sb.append(",transcation=");
            sb.append(clientId);

            headers.put("Cookie", sb.toString());
        }
    }

    /**
     * 初始Http请求头
     */
    public void initHeaders(SynthInfo synthInfo) {
        headers = new HashMap<String, String>();

        //水印标志
        boolean isFreePreviewStatus = false;

        LogUtil.debug("TTSHttpSource", "当前vip状态：" + VipUserManager.getInstance().isVip());

        // Because && binds tighter than ||, Listen is 1 only when the format is MP3, the watermark
        // helper marks this mode, and it is not the case that a VIP-only speaker is used by a VIP
        // user.
        if (synthInfo.speaker_vip == 1 && VipUserManager.getInstance().isVip() || synthInfo.audioFormat != SynthInfo.AUDIO_FORMAT_MP3 || (!TrialWatermarkHelper.shouldShowWatermark(mode))) {
            isFreePreviewStatus = false;
        } else {
            isFreePreviewStatus = true;
        }


        // For example speaker 5, volume 50, rate 50 as MP3 without watermark gives
        // Vid=5;Volume=50;Speed=50;Gain=1.5;Rse=mp3;Listen=0;Normal=1.
        String ttsConfig = String.format("Vid=%1$s;Volume=%2$s;Speed=%3$s;Gain=1.5;Rse=%4$s;Listen=%5$s;Normal=1", synthInfo.speaker_no, synthInfo.speaking_volumn, synthInfo.speaking_rate, synthInfo.audioFormat == SynthInfo.AUDIO_FORMAT_MP3 ? "mp3" : "wav", isFreePreviewStatus ? "1" : "0");
        LogUtil.debug("TTSHttpSource", "initPostHeader synthParam：" + ttsConfig);
        headers.put("Synth-Param", ttsConfig);
        headers.put("Accept", "tts/mp316k1c");
        headers.put("Connection", "Close");
        headers.put("Synth-Encoding", "UTF-8");
        LogUtil.info("TTSHttpSource", "initPostHeader over headerMap=" + headers);
    }

    public final void addHeaders(HttpPost post) {
        if (null != post && null != headers && headers.size() > 0) {
            Iterator<Map.Entry<String, String>> it = null;
            appendCookie();
            it = headers.entrySet().iterator();
            Map.Entry<String, String> e = null;
            while (it.hasNext()) {
                e = it.next();
                post.addHeader(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * 处理签名请求的结果回调
     */
    public final void handleSignResult(BaseHttpResult result, int resultCode) {
        if (active) {
            return;
        }
        cancelSignRequest();

        // Result code 1 maps to error 20 and code 2 to error 0; any other code is treated as a
        // reply and checked for success and validity.
        if (resultCode == 1) {
            notifyResult(20);
        } else if (resultCode == 2) {
            notifyResult(0);
        } else {
            Works_synth_signResult synthResult = (Works_synth_signResult) result;
            if (synthResult.requestSuccess() && synthResult.valid()) {
                if (headers != null) {
                    // Replaces the header from an earlier attempt so each retry carries only its
                    // newest timestamp and signature.
                    headers.remove("Authorization");
                    headers.put("Authorization", "md5 ts=" + synthResult.time_stamp + ",sign=" + synthResult.sign_text);
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            postSynthesis();
                        } catch (Exception e) {
                            notifyResult(0);
                        }
                    }
                };
                // The POST and the stream reading block, so they run on the executor rather than
                // on the callback's thread.
                executor.execute(runnable);
            } else {
                notifyResult(0);
            }
        }
    }
    //-----------网络服务器返回结果处理---------------------/

    public final void readStream() {
        LogUtil.info("TTSHttpSource", "readInputStream mInputStream is null " + (inputStream == null));
        int bytesRead = -1;
        // active is checked before each read, so a cancel ends the loop after the current read
        // returns; end of stream closes the stream and calls notifyEnd.
        while (!active) {
            try {
                LogUtil.debug("TTSHttpSource", "readInputStream mInputStream is null " + (inputStream == null));
                bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    notifyStream(buffer, bytesRead);
                } else {
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                    notifyEnd();
                    break;
                }
            } catch (Exception ex) {
                LogUtil.error("TTSHttpSource", "HTTP读取数据：异常2, and call break, exp = " + ex.toString());
                // A read error goes through notifyResult, so it may start a new
                // sign-and-synthesize attempt.
                notifyResult(0);
                break;
            }
        }
    }

    /**
     * 重新请求合成 或 回调失败
     */
    public final void retryOrFail(int errorCode) {
        if (active) {
            return;
        }
        // With maxRetries 3, failures at retryCount 0, 1 and 2 retry, and the fourth failure, at
        // 3, reports errorCode; both paths release the connection first.
        if (retryCount < maxRetries) {
            release(false);
            incrementRetry();
        } else {
            release(false);
            notifyProgress(errorCode);
        }
    }

    public void setFinishAfterRead(boolean finish) {
        this.finishAfterRead = finish;
    }

    public boolean finishAfterRead;

    public int retryCount;
    public int maxRetries = 3;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * source; message 0 re-runs requestSign with the last text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    requestSign(text);
                    break;
            }
        }
    };
}
