/*
 * Keeps one lazily created instance whose fetch subscribes to IpQueryHelper.queryNetIp and passes
 * each result and error on to the caller's consumers.
 */
package com.iflytek.common.util;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 取本机外网IP（由 IpQueryHelper 查询），查询结果或错误回调给调用方
 */
public class ValueFetcher {

    public static ValueFetcher instance;

    public static synchronized ValueFetcher getInstance() {
        if (instance == null) {
            instance = new ValueFetcher();
        }
        return instance;
    }

    /**
     * The returned Disposable lets the caller cancel the query; no scheduler is chosen here, so
     * the callbacks run wherever the source emits.
     */
    public Disposable fetch(final Consumer<String> onNext, final Consumer<Throwable> onError) {
        return IpQueryHelper.queryNetIp().subscribe(new Consumer<String>() {
            @Override
            public void accept(String ip) throws Exception {
                onNext.accept(ip);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onError.accept(throwable);
            }
        });
    }
}
