/*
 * Base presenter holding a context, its view and a lazily created RxJava CompositeDisposable, so
 * subscriptions added over time can be cleared together.
 */
package com.iflytek.commonactivity.mvp;

import android.content.Context;

public abstract class BasePresenter<T extends BaseView>{
    public io.reactivex.disposables.CompositeDisposable compositeDisposable;
    public Context context;
    public T view;

    public BasePresenter(Context context, T view){
        this.context = context;
        this.view = view;
    }

    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // The container is created on the first add, so clearDisposables does nothing before any
        // disposable exists.
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void clearDisposables(){
        if (compositeDisposable != null) {
            // clear disposes the held subscriptions but keeps the container usable for later adds.
            compositeDisposable.clear();
        }
    }
}
