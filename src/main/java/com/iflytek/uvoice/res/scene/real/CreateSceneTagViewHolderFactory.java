/*
 * Builds tag row holders that all share the click listener passed in at construction.
 */
package com.iflytek.uvoice.res.scene.real;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CreateSceneTagViewHolderFactory implements RecyclerViewHolderFactory<Tag> {
    public View.OnClickListener clickListener;

    public CreateSceneTagViewHolderFactory(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerItemHolder<Tag> createViewHolder(ViewGroup parent) {
        return new CreateSceneTagViewHolder(parent, clickListener);
    }
}
