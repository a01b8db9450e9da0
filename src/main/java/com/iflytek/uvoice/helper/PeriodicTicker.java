/*
 * Sends a fixed tick value to a listener again and again, on the thread that created the ticker.
 * start replaces any running Timer with a new one whose task fires at once and then every
 * intervalMs milliseconds. Each firing posts a message with what 1 and the tick in arg1, and the
 * Handler passes it to onTick together with this ticker. cancel stops the timer and task and can
 * be called when nothing is running.
 */
package com.iflytek.uvoice.helper;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTicker {

    /**
     * 刷新周期间隔
     */
    public long intervalMs = 500;

    /** 定时器 */
    public Timer timer;

    /** 定时任务 */
    public TimerTask task;

    public TickListener listener;

    /**
     * Built with only a callback, the Handler binds to the Looper of the thread that constructs
     * it, so that thread must have one.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onTick(msg.arg1, PeriodicTicker.this);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public interface TickListener {
        void onTick(int tick, PeriodicTicker ticker);
    }

    public PeriodicTicker(TickListener listener) {
        super();
        this.listener = listener;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void start(final int tick) {
        cancel();

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    Message msg = Message.obtain();
                    msg.arg1 = tick;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };

        // intervalMs is read here, so a change to it takes effect on the next start.
        timer.schedule(task, 0, intervalMs);
    }
}
