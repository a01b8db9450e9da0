/*
 * Creates an AudioSimpleHolder for each parent and gives it the two click listeners held here. The
 * first listener is passed to the Works rows on both pages; the second is used only on page 0.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class AudioSimpleHolderFactory implements RecyclerViewHolderFactory<HomeFragmentAudioSimpleModel> {

    public View.OnClickListener firstListener;
    public View.OnClickListener secondListener;

    public AudioSimpleHolderFactory(View.OnClickListener firstListener, View.OnClickListener secondListener) {
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    @Override
    public RecyclerItemHolder<HomeFragmentAudioSimpleModel> createViewHolder(ViewGroup parent) {
        return new AudioSimpleHolder(parent, firstListener, secondListener);
    }
}
