/*
 * Runs a service's work on one background HandlerThread: onCreate starts the thread and queues a
 * start message, each onStartCommand queues its intent, and onDestroy queues a stop message. All
 * three travel through the same looper in order, so subclasses see onStartWork before any
 * onHandleIntent, and onStopWork after every intent queued earlier. All of these callbacks run on
 * the worker thread, not the main thread.
 */
package com.iflytek.ys.core.thread;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

public abstract class HandlerService extends Service implements Handler.Callback {
    private static final int MSG_START_WORK = 0; // 通知开始工作
    private static final int MSG_HANDLE_INTENT = 1;
    private static final int MSG_STOP_WORK = 2;

    public Handler workerHandler;
    public HandlerThread workerThread;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_WORK:
                onStartWork();
                break;
            case MSG_HANDLE_INTENT: {
                Object obj = msg.obj;
                if (obj instanceof Intent)
                    onHandleIntent((Intent) obj);
            }
            break;
            case MSG_STOP_WORK:
                onStopWork();
                // Quitting the looper right after onStopWork drops any messages still queued
                // behind the stop message.
                workerThread.quit();
                break;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread("HandlerService");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), this);
        workerHandler.sendEmptyMessage(MSG_START_WORK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        workerHandler.sendEmptyMessage(MSG_STOP_WORK);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message m = workerHandler.obtainMessage(MSG_HANDLE_INTENT);
        m.arg1 = flags;
        m.arg2 = startId;
        m.obj = intent;
        workerHandler.sendMessage(m);
        // Flags and startId are packed into the message, but handleMessage reads only obj;
        // START_NOT_STICKY means the system will not restart the service with a null intent after
        // killing it.
        return Service.START_NOT_STICKY;
    }

    public abstract void onStopWork();

    public abstract void onStartWork();

    public abstract void onHandleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
