/*
 * Holds one token per process, fetched through AntiHacker on a background thread and cached with
 * its fetch time. requestTokenWithAid queues callbacks and starts a fetch only when none is
 * running. When that fetch finishes, the queued callbacks are posted to the main thread and the
 * queue is emptied. getCachedToken returns the cache at once and asks for a refresh when
 * isTokenValid rejects it.
 */
package com.iflytek.yousheng;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide token holder. A single-thread executor runs fetches one at a time, and callbacks
 * run on the main thread, where the requests they send build their handlers.
 */
public class AntiHackerManager {

    /**
     * Volatile so that the double-checked locking in getInstance does not publish a partly built
     * instance.
     */
    private static volatile AntiHackerManager instance;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Sets sn to unknown whenever it is empty; the OS version is only logged.
     */
    public String getSn() {
        if (TextUtils.isEmpty(sn)) {
            String version = String.valueOf(IflyEnvironment.getOsSdkVersion());
            LogUtil.debug("AntiHackerManager", "当前系统版本:" + version);
            sn = "unknown";
        }
        LogUtil.debug("AntiHackerManager", "sn号:" + sn);
        return sn;
    }

    private String sn;

    private String aid;

    private String cacheToken;

    private CopyOnWriteArrayList<TokenCallback> listeners = new CopyOnWriteArrayList<TokenCallback>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean isPublish;

    /**
     * Read and written only inside code synchronized on this instance.
     */
    private boolean requesting;

    private long tokenTime;//token获取的时间

    private boolean receivedError;//是否收到了错误

    private AntiHackerManager() {
        aid = IflyEnvironment.getUserId();
    }

    public static AntiHackerManager getInstance() {
        if (instance == null) {
            synchronized (AntiHackerManager.class) {
                if (instance == null) {
                    instance = new AntiHackerManager();
                }
            }
        }
        return instance;
    }

    public void requestToken(TokenCallback callback) {
        requestTokenWithAid(callback, null);
    }

    public String getAid() {
        return aid;
    }

    /**
     * While a fetch is in flight, the callback waits for that fetch's token. aid falls back to the
     * Android ID, then to the user id, when empty.
     */
    public synchronized void requestTokenWithAid(TokenCallback callback, final String aid) {
        LogUtil.info("AntiHackerManager", " Get Token IsRequesting=" + requesting);
        // The callback joins the queue before the in-flight check, so a call made during a fetch
        // gets that fetch's token and its own aid is dropped. For example, a call with x and then
        // a call with y while x is still fetching both receive x's token.
        if (callback != null) {
            listeners.add(callback);
        }
        if (requesting) {
            return;
        }
        // Set under the lock before the task is queued, so later callers wait even before the task
        // starts.
        requesting = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(aid)) {
                    AntiHackerManager.this.aid = aid;
                } else {
                    AntiHackerManager.this.aid = IflyEnvironment.getAndroidId();
                }

                if (StringUtils.isEmpty(AntiHackerManager.this.aid)) {
                    AntiHackerManager.this.aid = IflyEnvironment.getUserId();
                }

                // isPublish is read here, so setPublish only affects fetches that start after it.
                cacheToken = AntiHacker.fetchToken(isPublish, AntiHackerManager.this.aid);

                LogUtil.info("AntiHackerManager", " Get Token result mAuToken ="
                        + (TextUtils.isEmpty(cacheToken) ? cacheToken : "***")
                        + " mAid=" + AntiHackerManager.this.aid);
                // Stamped even for an empty token, which isTokenValid rejects anyway.
                tokenTime = System.currentTimeMillis();
                // Because this block shares the lock with requestTokenWithAid, a callback added at
                // the same time either joins this batch or sees requesting false and starts a new
                // fetch, so none is left waiting.
                synchronized (AntiHackerManager.this) {
                    notifyCallbacks(cacheToken);
                    // Cleared as the waiting callbacks are handed on, so a later call starts a
                    // new fetch.
                    requesting = false;
                }
            }
        });
    }

    public void addListener(TokenObserver observer) {

    }

    /**
     * Each callback gets the same token, possibly null or empty, on the main thread after this
     * method returns.
     */
    private void notifyCallbacks(String token) {
        for (TokenCallback callback : listeners) {
            mainHandler.post(() -> callback.onResult(token));
        }
        listeners.clear();
    }

    /**
     * Returns the current value even when it is invalid. The refresh runs in the background and
     * this call does not see its result, so a token that fails isTokenValid is still returned
     * while a new fetch starts.
     */
    public String getCachedToken() {
        LogUtil.debug("AntiHackerManager", "getTokenCache CacheToken:"
                + (TextUtils.isEmpty(cacheToken) ? cacheToken : "***"));
        if (!isTokenValid()) {
            requestToken(null);
        }
        return cacheToken;
    }

    public void init(Context context, String aid) {
        context.getApplicationContext();
        requestTokenWithAid(null, aid);
    }

    public interface TokenObserver {

    }

    public boolean isTokenValid() {
        if (receivedError) {
            LogUtil.info("AntiHackerManager", " token isLegal  false mReceivedError=" + receivedError);
            return false;
        }
        if (TextUtils.isEmpty(cacheToken)) {
            LogUtil.info("AntiHackerManager", " token isLegal  false token is empty");
            return false;
        }
        long timeMillis = System.currentTimeMillis();
        boolean isOneDay = DateUtils.isSameDay(timeMillis, tokenTime);
        LogUtil.info("AntiHackerManager", " token isLegal  isOneDay=" + isOneDay);
        return isOneDay;
    }

    public void setPublish(boolean publish) {
        isPublish = publish;
    }

    /**
     * No fetch resets this flag, so while it is true each getCachedToken call requests a new
     * fetch.
     */
    public void setReceivedError(boolean receivedError) {
        this.receivedError = receivedError;
    }

    public interface TokenCallback {
        void onResult(String token);
    }
}
