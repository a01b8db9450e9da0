/*
 * Creates VideoTemplateViewHolder rows for a list adapter and hands every holder the click
 * listener given at construction. Each holder inflates its own layout into the container, so the
 * factory carries only the listener.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.common.ItemViewHolder;
import com.iflytek.uvoice.common.ItemViewHolderFactory;

public class VideoTemplateViewHolderFactory implements ItemViewHolderFactory<VideoTemplate> {

    public final View.OnClickListener clickListener;

    public VideoTemplateViewHolderFactory(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemViewHolder<VideoTemplate> createViewHolder(ViewGroup container) {
        return new VideoTemplateViewHolder(container, clickListener);
    }
}
