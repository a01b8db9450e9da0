/*
 * Creates banner row holders, handing each one the same click listener given at construction.
 */
package com.iflytek.uvoice.res.scene.banner;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CreateSceneBannerViewHolderFactory implements RecyclerViewHolderFactory<CreateSceneBannerModel> {
    public final View.OnClickListener clickListener;

    public CreateSceneBannerViewHolderFactory(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerItemHolder<CreateSceneBannerModel> createViewHolder(ViewGroup parent) {
        return new CreateSceneBannerViewHolder(parent, clickListener);
    }
}
