/*
 * Binds a CreateSceneVirtualModel by wrapping its scenes and the binders factory map in a
 * MultiTypeRecyclerAdapter and attaching that adapter to the inner RecyclerView.
 */
package com.iflytek.uvoice.res.scene.virtual;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.common.MultiTypeRecyclerAdapter;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CreateSceneVirtualModelViewHolder extends CommonRecyclerViewHolder<CreateSceneVirtualModel> {
    private RecyclerView recyclerView;
    private SparseArray<RecyclerViewHolderFactory<Scene>> binders;

    protected CreateSceneVirtualModelViewHolder() {
        super(null, 0);
    }

    @Override
    protected void onBind(CreateSceneVirtualModel item) {
        // When scenes is null, the inner list keeps whatever adapter it already had; otherwise a
        // new adapter is built on every bind.
        if (item.scenes != null) {
            MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter(item.scenes, binders);
            recyclerView.setAdapter(adapter);
        }
    }

}
