/*
 * Generic one-method callback that delivers a single result value.
 */
package com.iflytek.uvoice.res.view;

public interface ValueCallback<T> {

    void onResult(T result);
}
