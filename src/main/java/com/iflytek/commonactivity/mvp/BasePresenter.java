package com.iflytek.commonactivity.mvp;

import android.content.Context;

public abstract class BasePresenter<T extends BaseView>{
    /**
     * Created lazily by the first addDisposable call.
     */
    public n.b.x.a compositeDisposable;
    public Context context;
    public T view;

    public BasePresenter(Context context, T view){
        this.context = context;
        this.view = view;
    }

    public void addDisposable(n.b.x.b disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new n.b.x.a();
        }
        compositeDisposable.b(disposable);
    }

    public void clearDisposables(){
        if (compositeDisposable != null) {
            // No-op when nothing was ever added.
            compositeDisposable.d();
        }
    }
}
