/*
 * Abstract base for views that show one BaseWorks item and control its playback; subclasses
 * implement view creation, binding, playback and progress, while this class only holds the context
 * and a works field it never sets.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.view.View;

import com.iflytek.domain.bean.BaseWorks;

public abstract class WorksViewHolder {

    public Context context;
    public BaseWorks works;


    public WorksViewHolder(Context context) {
        this.context = context;
    }

    public abstract View createView();

    /**
     * 绑定显示Works
     */
    public abstract void bindWorks(BaseWorks works);

    public abstract void play();

    public abstract void pause();

    public abstract void release();

    public abstract void updateProgress(int currentPosition, int duration);
}
