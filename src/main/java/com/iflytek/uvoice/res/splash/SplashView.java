/*
 * Screen-side callbacks the splash presenter calls, plus the context it casts to its activity.
 */
package com.iflytek.uvoice.res.splash;

import android.content.Context;

import com.iflytek.uvoice.res.view.ValueCallback;

public interface SplashView extends ValueCallback<SplashContract> {

    void showPermissionDialog();
    void onLaunchReady();

    /**
     * 获取上下文
     * @return context
     */
    Context getContext();

}
