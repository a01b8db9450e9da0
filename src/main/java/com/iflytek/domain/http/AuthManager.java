/*
 * Gets an authorization token from the server and tells waiting listeners whether that worked.
 * Callers go through requireAuth: when AuthorizeInfo is not valid, it starts one ExchangeRequest,
 * signed with the public key loaded at construction, and queues the listener. The request reports
 * back through onResult, which either stores the token via saveExchange or calls scheduleRetry,
 * and retries are posted to retryHandler with a one-second delay. These steps share listeners,
 * retryCount and pendingRequest, and the listener list is cleared once success or final failure
 * has been announced.
 */
package com.iflytek.domain.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.R;
import com.iflytek.domain.authorizeapi.CryptoUtil;
import com.iflytek.domain.config.AuthorizeInfo;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

/**
 * 认证管理器. 负责换取认证令牌, 失败时自动重试, 并通知等待中的监听者
 *
 */
public class AuthManager implements ResultCallback
{


    /**
     * Callback for code waiting on requireAuth; each queued listener gets at most one of these
     * calls before it is dropped from the list.
     */
    public interface AuthListener
    {
        void onExchangeSuccess();

        void onExchangeFailure();
    }

    /**
     * Key loaded in the constructor and handed to every ExchangeRequest; it stays null when
     * loading fails.
     */
    public PublicKey publicKey;

    /**
     * Process-wide instance, created lazily by getInstance.
     */
    public static AuthManager instance;

    /**
     * Failures since the last fresh exchange; requireAuth resets it to 0 when no request is
     * pending.
     */
    public int retryCount;

    /**
     * 重试
     */
    public Handler retryHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // scheduleRetry posts only what=1, which re-runs the exchange; other message codes are
            // ignored.
            if (msg.what == 1)
            {
                startExchange();
            }
        }
    };

    /**
     * Holds the application context, so this long-lived singleton does not keep the caller's
     * Activity or other short-lived context.
     */
    public final Context context;

    /**
     * Listeners waiting for the current exchange; requireAuth fills it, and saveExchange or the
     * fifth failure in scheduleRetry notifies and empties it.
     */
    public final List<AuthListener> listeners;

    public AuthManager(Context context)
    {
        listeners = new ArrayList<AuthManager.AuthListener>();
        this.context = context.getApplicationContext();
        //取得公钥
        String cert = System.getProperty("uvoice.backend.cert");
        // When the system property uvoice.backend.cert is set, its text supplies the key instead
        // of the bundled raw resource.
        InputStream inputStream = cert != null ? new java.io.ByteArrayInputStream(cert.getBytes())
                : this.context.getResources().openRawResource(R.raw.adsring);
        try
        {
            publicKey = CryptoUtil.loadPublicKey(inputStream);
        }
        catch (Exception e)
        {
            // A key that fails to load is only logged; publicKey becomes null and is still passed
            // to later requests.
            e.printStackTrace();
            publicKey = null;
        }
        finally
        {
            // The stream is closed whichever source was used and whether or not loading failed.
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized; the first call creates the instance and later calls ignore their context
     * argument.
     */
    public static AuthManager getInstance(Context context)
    {

        if (instance == null)
        {
            instance = new AuthManager(context);
        }

        return instance;
    }

    /**
     * Request in flight, or null; requireAuth uses null to decide whether a new exchange must be
     * started.
     */
    public ExchangeRequest pendingRequest;

    public final void cancelRequest()
    {

        // onResult calls this first, so a later requireAuth sees no pending request and may start
        // a new exchange.
        if (pendingRequest != null)
        {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    public final void scheduleRetry()
    {

        // Example: the first request fails (count 1) and retries at one-second intervals take the
        // count to 5, so at most five requests are sent before every listener gets
        // onExchangeFailure.
        retryCount++;
        if (retryCount >= 5)
        {
            for (AuthListener listener : listeners)
            {
                // A listener that throws is logged and does not stop the others from being told.
                try
                {
                    listener.onExchangeFailure();
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }
            }
            listeners.clear();
            return;
        }
        retryHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 保存换取的认证信息
     * 
     * @param result
     */
    public final void saveExchange(ExchangeResult result)
    {

        // 保存认证信息
        AuthorizeInfo.getInstance().token = result.token;
        // The token is stored first, then the expire value; AuthorizeInfo.isValid then decides
        // whether this counts as success, and if it does not, the result is handled like a failed
        // request and retried.
        AuthorizeInfo.getInstance().setExpireTime(result.expire);
        if (AuthorizeInfo.getInstance().isValid())
        {
            for (AuthListener listener : listeners)
            {
                try
                {
                    listener.onExchangeSuccess();
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }
            }
            listeners.clear();
        }
        else
        {
            scheduleRetry();
        }
    }

    /**
     * 开始换取token
     * 说明：发起换取请求连接服务器
     */
    public final void startExchange()
    {

        // Each attempt builds a new ExchangeRequest with this manager as its callback and replaces
        // pendingRequest.
        pendingRequest = new ExchangeRequest(this,publicKey);
        pendingRequest.start(context);
    }

    /**
     * 判断当前用户许可是否有效，如果无效的话将触发一次认证授权换取过程。
     * 
     * @return 返回当前token是否有效。
     */
    public  synchronized boolean requireAuth(AuthListener listener)
    {

        // 判断当前授权是否是有效，如果无效将进行更新。
        if (!AuthorizeInfo.getInstance().isValid())
        {
            // Only a caller arriving while no request is pending resets the count, drops queued
            // retry messages and starts the exchange; later callers just join the listener list.
            if (pendingRequest == null)
            {
                retryCount = 0;
                retryHandler.removeCallbacksAndMessages(null);
                startExchange();
            }
            // The listener is queued even when a request is already running, so it is notified
            // together with the others; a valid token returns true without queuing it.
            listeners.add(listener);
            return false;
        }
        return true;
    }

    /**
     * resultCode 0 with a success status and a non-blank token stores the token; any other code,
     * status, or a blank token counts as a failure for scheduleRetry.
     */
    @Override
    public void onResult(BaseHttpResult baseResult, int resultCode)
    {

        cancelRequest();
        if (resultCode == 0)
        {
            ExchangeResult result = (ExchangeResult)baseResult;
            if (result.requestSuccess() && StringUtils2.isNotBlank(result.token))
            {
                saveExchange(result);
            }
            else
            {
                scheduleRetry();
            }
        }
        else
        {
            scheduleRetry();
        }
    }
}
