/*
 * Creates LabelViewHolder instances for a list adapter by inflating the layout resource given at
 * construction. Passing false as attachToRoot leaves attaching the row to the list, while the
 * container still supplies layout parameters.
 */
package com.iflytek.uvoice.res.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.common.ItemViewHolder;
import com.iflytek.uvoice.common.ItemViewHolderFactory;

public class LabelViewHolderFactory implements ItemViewHolderFactory<Label> {

    @LayoutRes
    public final int layoutRes;

    public LabelViewHolderFactory(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public ItemViewHolder<Label> createViewHolder(ViewGroup container) {
        return new LabelViewHolder(LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false));
    }
}
