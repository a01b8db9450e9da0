// Stand-in for the object-storage SDK's OSSAsyncTask: a request running on a worker thread.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private volatile Future<?> future;
    private volatile boolean canceled;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The request stops at its next chunk and reports a ClientException. */
    public void cancel() {
        canceled = true;
    }

    public void waitUntilFinished() {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
    }
}
