/*
 * Creates a BannerItemHolder for each row, and every holder shares the one click listener given at
 * construction.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.domain.bean.Banner;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class BannerItemHolderFactory implements RecyclerViewHolderFactory<Banner> {

    public View.OnClickListener clickListener;

    public BannerItemHolderFactory(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerItemHolder<Banner> createViewHolder(ViewGroup parent) {
        return new BannerItemHolder(parent, clickListener);
    }
}
