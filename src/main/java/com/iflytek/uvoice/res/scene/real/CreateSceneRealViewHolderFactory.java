/*
 * Builds tag list holders, passing each the stored context and the click listener. The holder uses
 * the context for its layout manager.
 */
package com.iflytek.uvoice.res.scene.real;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CreateSceneRealViewHolderFactory implements RecyclerViewHolderFactory<CreateSceneRealModel> {
    public final View.OnClickListener clickListener;
    public Context context;

    public CreateSceneRealViewHolderFactory(Context context, final View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerItemHolder<CreateSceneRealModel> createViewHolder(ViewGroup parent) {
        return new CreateSceneTagListViewHolder(context,parent, clickListener);
    }
}
