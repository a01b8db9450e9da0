/*
 * Runs database inserts off the caller's thread: each instance starts its own background
 * HandlerThread, and insertAsync posts the item there, where the synchronous helper from
 * getSyncHelper inserts it.
 */
package com.iflytek.commonbiz.db.abs;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.Serializable;

public abstract class AsyncDbHelper<Id extends Serializable, ITEM, DBDATA> {

    public final Handler handler;

    public AsyncDbHelper() {
        HandlerThread thread = new HandlerThread("AbstractAsyncDbHelper" + getClass().getSimpleName());
        // Priority 2 (MIN_PRIORITY + 1), below the normal priority of 5.
        thread.setPriority(Thread.MIN_PRIORITY + 1);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public abstract SyncDbHelper<Id, ITEM, DBDATA> getSyncHelper();

    /**
     * 异步插入一条数据。
     */
    public void insertAsync(final ITEM item) {
        // Posted runnables run one at a time in post order on the single worker thread, so inserts
        // are serialized, and the sync helper is looked up when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSyncHelper().insertItem(item);
            }
        });
    }

}
