/*
 * Routes each Response to its request's onSuccess or onError. It runs the callback inline on the
 * calling thread or posts it to an Android Handler. initInstance sets a single shared instance,
 * and getInstance returns null until then. HttpRequest uses that instance for every delivery.
 */
package com.iflytek.assistsdk.network.http;

import android.os.Handler;

import com.iflytek.assistsdk.utils.AssistLog;

/**
 * 网络结果分发器
 */
public class ResponseDelivery {
    /**
     * 全局唯一实例
     */
    public static ResponseDelivery instance;
    /**
     * 分发结果的handler，为空时在当前线程分发
     */
    public Handler handler;

    public ResponseDelivery(Handler handler) {
        this.handler = handler;
    }

    /**
     * Double-checked creation: only the first call's handler is kept, and later calls get the
     * existing instance with their handler ignored.
     */
    public static ResponseDelivery initInstance(Handler handler) {
        if (instance == null) {
            synchronized (ResponseDelivery.class) {
                if (instance == null) {
                    instance = new ResponseDelivery(handler);
                }
            }
        }
        return instance;
    }

    public static ResponseDelivery getInstance(){
        return instance;
    }

    public void deliver(Request2 request, Response response) {
        // With no handler, the callback runs synchronously on the delivering thread, which is a
        // pool thread for network results.
        if (handler == null) {
            new ResponseDeliveryRunnable(request, response).run();
        } else {
            handler.post(new ResponseDeliveryRunnable(request, response));
        }
    }

    /**
     * 分发网络结果
     */
    public class ResponseDeliveryRunnable implements Runnable {

        /**
         * 请求
         */
        public final Request2 request;
        /**
         * 网络返回结果
         */
        public final Response response;

        public ResponseDeliveryRunnable(Request2 request, Response response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            AssistLog.debug("ExecutorDelivery", "ResponseDeliveryRunnable.run");

            if (request == null || response == null) {
                AssistLog.debug("ExecutorDelivery", "ResponseDeliveryRunnable.run | mRequest or mResponse is null");
                return;
            }

            // 请求取消时，不进行数据的分发
            if (request.isCanceled()) {
                AssistLog.debug("ExecutorDelivery", "ResponseDeliveryRunnable.run | it's canceled, return");
                return;
            }

            if (response.isSuccess()) {
                AssistLog.debug("ExecutorDelivery", "ResponseDeliveryRunnable.run | deliver succes");
                //回调数据
                request.onSuccess(response.data);
            } else {
                AssistLog.debug("ExecutorDelivery", "ResponseDeliveryRunnable.run | deliver error");
                //错误回调
                request.onError(response.errorCode);
            }
        }
    }

}
