/*
 * Starts one task per item of a download source and merges the tasks' per-item events into
 * source-level callbacks. startDownload queues the tasks on a shared executor and records, for
 * each source, the tasks, the items and a weak reference to the caller's callback. The task
 * callbacks then report combined progress, report an error that cancels the whole source, or
 * report completion once no item is still pending. startDownload and the task callbacks hold this
 * object's monitor while they touch the maps.
 */
package com.iflytek.commonbiz.download;

import android.content.Context;
import android.util.Log;

import com.iflytek.commonbiz.download.executor.PriorityExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 下载任务管理器，统一管理下载任务
 */
public class DownloadManager implements DownloadTaskListener {

    public static DownloadManager instance;
    public Executor executor;

    /**
     * The maps use the source's equals and hashCode as keys; an entry lives from startDownload
     * until the source finishes or one of its items fails.
     */
    public HashMap<DownloadItemSource, List<DownloadItem>> pendingItems;
    public HashMap<DownloadItemSource, List<DownloadTask>> runningTasks;

    /**
     * Callbacks are held weakly, so a callback that nothing else references can be collected, and
     * its events are then dropped.
     */
    public HashMap<DownloadItemSource, WeakReference<DownloadCallback>> listeners;

    public DownloadManager() {
        pendingItems = new HashMap<>();
        runningTasks = new HashMap<>();
        listeners = new HashMap<DownloadItemSource, WeakReference<DownloadCallback>>();
        executor = new PriorityExecutor(3, true);
        if (executor == null) {
            Log.e("jdoe", "ComDownloadManager: reinit executor...");
            executor = new PriorityExecutor(3, true);
        }
    }

    /**
     * @return DownloadManager
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

	@Override
	public void onProgress(DownloadItemSource itemSource, DownloadItem item, DownloadTag tag) {
        synchronized (this) {
            notifyProgress(itemSource, tag);
        }

	}

	@Override
	public void onError(DownloadItemSource itemSource, DownloadItem item, int err, DownloadTag tag) {
        synchronized (this) {
            WeakReference<DownloadCallback> listener = listeners.get(itemSource);
            if (listener != null) {
                DownloadCallback callback = listener.get();
                if (callback != null) {
                    callback.onError4(itemSource, err, tag);
                }
            }
            // One failed item ends the whole source. The callback is told first, then every task
            // of the source is cancelled and its entries are removed, so later events from those
            // tasks find no listener.
            cancelAndRemove(itemSource);
        }
	}

	@Override
	public void onStarted(DownloadItemSource itemSource,DownloadItem item, DownloadTag tag) {
        synchronized (this) {
            WeakReference<DownloadCallback> listener = listeners.get(itemSource);
            if (listener != null) {
                DownloadCallback callback = listener.get();
                if (callback != null) {
                    callback.onStarted(itemSource, tag);
                }
            }
            // A start is followed by a progress report, so the callback gets an initial total
            // right away.
            notifyProgress(itemSource, tag);
        }
	}

	@Override
	public void onFinished(DownloadItemSource itemSource, DownloadItem item, DownloadTag tag) {
        synchronized (this) {
            // onFinished arrives once per item; the source callback fires only when no item is
            // left in state 0 or 1.
            if (isAllDone(itemSource)) {
                WeakReference<DownloadCallback> listener = listeners.get(itemSource);
                if (listener != null) {
                    DownloadCallback callback = listener.get();
                    if (callback != null) {
                        callback.onFinished(itemSource, tag);
                    }
                }
                runningTasks.remove(itemSource);
                pendingItems.remove(itemSource);
                listeners.remove(itemSource);
            }
        }

	}

    public void cancelAndRemove(DownloadItemSource itemSource) {
        List<DownloadTask> tasks = runningTasks.get(itemSource);
        if (tasks != null && !tasks.isEmpty()) {
            for (DownloadTask task : tasks) {
                task.cancel();
            }
        }
        runningTasks.remove(itemSource);
        pendingItems.remove(itemSource);
        listeners.remove(itemSource);
    }

    public boolean hasRunningTasks() {
        if (runningTasks != null && !runningTasks.isEmpty()) {
            return true;
        }
        return false;
    }



    public final boolean isAllDone(DownloadItemSource itemSource) {
        List<DownloadItem> items = pendingItems.get(itemSource);
        if (items != null && !items.isEmpty()) {
            // States 2, 3 and 4 (error, cancelled, finished) count as done; a source with no
            // pending list, such as one already removed, also counts as done.
            for (DownloadItem temp : items) {
                // 状态1（下载中）或0（未开始）表示还未结束
                if (temp.mDownloadState == 1
                        || temp.mDownloadState == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The executor call and the map writes both happen inside this synchronized method, and the
     * task callbacks lock the same monitor, so a fast task waits until its source is recorded. A
     * null or empty item list does nothing and calls no callback.
     */
    public synchronized void startDownload(Context context, DownloadItemSource itemSource, DownloadCallback listener, DownloadTag tag) {
        List<DownloadItem> items = itemSource.getItems();
        if (items != null && !items.isEmpty()) {
            List<DownloadTask> tasks = new ArrayList<DownloadTask>();
            for (DownloadItem value : items) {
                DownloadTask task = new DownloadTask(context, itemSource, value, this, tag);
                tasks.add(task);
                executor.execute(task);
            }
            runningTasks.put(itemSource, tasks);
            pendingItems.put(itemSource, items);
            listeners.put(itemSource, new WeakReference<DownloadCallback>(listener));
        }
    }

    public final void notifyProgress(DownloadItemSource itemSource, DownloadTag tag) {
        List<DownloadItem> items = pendingItems.get(itemSource);
        if (items != null && !items.isEmpty()) {
            long totalSize = 0;
            long loadedSize = 0;
            long temSize = totalSize;
            for (DownloadItem value : items) {
                // An item whose total equals its default size is treated as unsized and counted
                // with the previous item's total instead, if that total is nonzero. Example: a
                // known total of 1000 followed by a default of 500 sums to 2000. The first item
                // always counts its own total because temSize starts at 0.
                totalSize += ((value.getTotalSize() == value.getDefaultSize() && temSize != 0) ? temSize : value.getTotalSize());
                loadedSize += value.getLoadedSize();
                temSize = value.getTotalSize();
            }

            WeakReference<DownloadCallback> listener = listeners.get(itemSource);
            if (listener != null) {
                DownloadCallback callback = listener.get();
                if (callback != null) {
                    callback.onProgress(itemSource, loadedSize, totalSize, tag);
                }
            }
        }
    }

}
