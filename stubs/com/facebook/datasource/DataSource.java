// Stand-in for Fresco's com.facebook.datasource.DataSource: the pending result of one pipeline
// request, handed to subscribers on the executor they give.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {
    void subscribe(DataSubscriber<T> subscriber, Executor executor);

    boolean isFinished();

    T getResult();

    Throwable getFailureCause();
}
