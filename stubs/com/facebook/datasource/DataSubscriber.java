// Stand-in for Fresco's com.facebook.datasource.DataSubscriber.
package com.facebook.datasource;

/**
 * This has only two callbacks, while Fresco's DataSubscriber also has onCancellation and
 * onProgressUpdate.
 */
public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
