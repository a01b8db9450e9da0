/*
 * Contract through which a presenter drives a music list screen, covering its adapter, loading
 * state, footer, data changes and messages, plus the value callbacks inherited from ValueCallback.
 */
package com.iflytek.uvoice.create.presenter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.uvoice.res.view.ValueCallback;

public interface MusicView extends ValueCallback<Object> {
    /**
     * 设置musicView的适配器
     */
    void setAdapter(BaseQuickAdapter adapter);

    /**
     * 显示Loading
     */
    void showLoading();

    LinearLayout getFooterLayout();

    /**
     *隐藏Loading
     */
    void hideLoading();

    /**
     * 数据改变
     */
    void onDataChanged();

    /**
     * 显示消息
     */
    void showMessage(String msg);
}
