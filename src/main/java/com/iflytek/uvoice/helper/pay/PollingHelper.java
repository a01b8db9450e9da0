/*
 * Repeats a query request at fixed intervals until a subclass says the result is complete or the
 * try limit is reached. startPolling sends the first request. onResult then either ends the run,
 * reports a failure, or schedules the next send through the handler after intervalMillis.
 * Subclasses supply createRequest and isPollComplete, and isPollComplete must call onPollSuccess
 * itself because this class never does. stopPolling cancels both the live request and any pending
 * delayed send.
 */
package com.iflytek.uvoice.helper.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;

/**
 * 轮询助手基类，控制轮询流程与次数
 */
public abstract class PollingHelper implements ResultCallback{

    /** 当前页面对象 */
    public Context context;
    
    /** 当前请求 */
    public BaseUVPostRequest request;
    
    
   
    /** 轮询次数 */
    public int retryCount;
    /** 轮询次数上限 */
    public int maxRetries = 20;
    
    /**
     * Message 0 triggers the next send. Delayed messages come from scheduleRetry, and stopPolling
     * removes them all. The handler is bound to the looper of the thread that creates the helper.
     */
    public Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            
            case 0:
                sendRequest();
                break;
            
            }
        };
    };
    
    /** 轮询间隔 */
    public long intervalMillis = 2000;
    
    public PollingListener listener;
    
    /**
     * 关闭轮询，请求和已发延迟请求，不再回调
     * 
     */
    public void stopPolling() {
        cancelRequest();
        handler.removeCallbacksAndMessages(null);
    }
    
    /** 关闭请求 */
    public void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
    
    /** 判断轮询是否完成，完成时回调监听器 */
    public abstract boolean isPollComplete(BaseResult result);
    
    /** 继续请求轮询任务 */
    public final void scheduleRetry(BaseResult result) {
        // Counts the replies that were not complete. With the defaults of 20 tries and 2000 ms,
        // the 20th such reply ends the run, after 19 waits, or about 38 seconds plus request time.
        retryCount ++;
        if (retryCount >= maxRetries) {
            if (this.listener != null) {
                this.listener.onPollExhausted(result, this);
            }
        } else {
            handler.sendEmptyMessageDelayed(0, intervalMillis);
        }
    }
    
    /** 发出请求 */
    public final void sendRequest() {
        // The new request replaces the field, which onResult and cancelRequest rely on.
        request = createRequest();
        request.start(context);
    }

    /**
     * 创建业务查询请求
     */
    public abstract BaseUVPostRequest createRequest();

    public void setMaxRetries(int maxRetries) {
        // Zero or negative values are ignored and the old setting is kept.
        if (maxRetries > 0) this.maxRetries = maxRetries;
    }
    
    public void setIntervalMillis(long intervalMillis) {
        // Zero or negative values are ignored and the old interval is kept.
        if (intervalMillis > 0) this.intervalMillis = intervalMillis;
    }
    
    public void startPolling(Context context, PollingListener listener) {
        this.context = context;
        this.listener = listener;
        // Resetting the counter lets a helper be restarted after it has run out of tries.
        retryCount = 0;
        sendRequest();
    }
    
    public interface PollingListener {
        void onTick(int remain_seconds, long total_seconds, PollingHelper helper);
        
        public void onPollSuccess(BaseResult result, PollingHelper helper);

        public void onPollExhausted(BaseResult result, PollingHelper helper);

        public void onRequestFailed(PollingHelper helper);
        
        void onProgressCount(int current, int total, PollingHelper helper);
    }

    
    @Override
    public void onResult(BaseHttpResult result, int requestCode) {
        // The finished request is cleared before handling, so a later stopPolling only has pending
        // messages to remove.
        cancelRequest();
        // Code 1 reports a request failure, and code 2 counts as exhausted with no result; neither
        // schedules another try, so polling ends.
        if (requestCode == 1) {
            if (this.listener != null) {
                this.listener.onRequestFailed(this);
            }
        } else if (requestCode == 2) {
            if (this.listener != null) {
                this.listener.onPollExhausted(null, this);
            }
        }
        else {
            BaseResult obj = (BaseResult)result;
            // An unsuccessful reply is retried like an incomplete one, so server errors also use
            // up tries.
            if (obj.requestSuccess()) {
                if (! isPollComplete(obj))
                    scheduleRetry(obj);
            } else {
                scheduleRetry(obj);
            }
        }
    }
    
}
