/*
 * Creates WorksItemHolder rows, passing on the container, both click listeners and the mode. The
 * listener fields are not final and are read at each createViewHolder call, so replacing one
 * affects only holders created afterwards; mode is fixed at construction.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.domain.bean.Works;
import com.iflytek.uvoice.common.ItemViewHolder;
import com.iflytek.uvoice.common.ItemViewHolderFactory;

public class WorksViewHolderFactory implements ItemViewHolderFactory<Works> {

    public final int mode;
    public View.OnClickListener primaryClickListener;
    public View.OnClickListener secondaryClickListener;

    public WorksViewHolderFactory(View.OnClickListener clickListener, View.OnClickListener secondaryListener, int mode) {
        this.primaryClickListener = clickListener;
        this.secondaryClickListener = secondaryListener;
        this.mode = mode;
    }

    @Override
    public ItemViewHolder<Works> createViewHolder(ViewGroup container) {
        return new WorksItemHolder(container, primaryClickListener, secondaryClickListener, mode);
    }
}
