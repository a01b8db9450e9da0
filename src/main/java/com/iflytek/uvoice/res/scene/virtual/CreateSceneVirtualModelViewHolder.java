package com.iflytek.uvoice.res.scene.virtual;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.common.CommonRecyclerViewAdapter;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;
import com.iflytek.uvoice.common.ItemBinder;

public class CreateSceneVirtualModelViewHolder extends CommonRecyclerViewHolder<CreateSceneVirtualModel> {
    private RecyclerView recyclerView;
    private SparseArray<ItemBinder<Scene>> binders;

    protected CreateSceneVirtualModelViewHolder() {
        super(null, 0);
    }

    @Override
    protected void onBind(CreateSceneVirtualModel item) {
        if (item.scenes != null) {
            CommonRecyclerViewAdapter adapter = new CommonRecyclerViewAdapter(item.scenes, binders);
            recyclerView.setAdapter(adapter);
        }
    }

}
