/*
 * Creates VideoGridHolders; firstListener handles template clicks and secondListener handles the
 * "more" button.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class VideoHolderFactory implements RecyclerViewHolderFactory<HomeFragmentVideoModel> {

    public final View.OnClickListener firstListener;
    public final View.OnClickListener secondListener;

    public VideoHolderFactory(View.OnClickListener firstListener, View.OnClickListener secondListener) {
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    @Override
    public RecyclerItemHolder<HomeFragmentVideoModel> createViewHolder(ViewGroup parent) {
        return new VideoGridHolder(parent, firstListener, secondListener);
    }
}
