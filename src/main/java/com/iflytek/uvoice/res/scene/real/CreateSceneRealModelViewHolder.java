/*
 * Shows a model's scene tags as a vertical list inside one outer row. The constructor hides the
 * layout's title, gives the inner RecyclerView a vertical LinearLayoutManager, and registers a
 * holder factory for Tag items that carries the click listener. Each bind wraps the model's tags
 * in a new MultiTypeRecyclerAdapter that looks up holders through that factory map.
 */
package com.iflytek.uvoice.res.scene.real;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.MultiTypeRecyclerAdapter;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CreateSceneRealModelViewHolder extends CommonRecyclerViewHolder<CreateSceneRealModel> {

    /**
     * Maps an item-type key to the factory that builds holders for that type; Tag items are
     * registered under Tag.class.hashCode().
     */
    private final SparseArray<RecyclerViewHolderFactory<Tag>> itemFactories = new SparseArray<>();
    private final RecyclerView recyclerView;

    public CreateSceneRealModelViewHolder(Context context,@NonNull ViewGroup parent, View.OnClickListener listener) {
        super(parent, R.layout.create_scene_virtual_layout);
        View view = itemView.findViewById(R.id.create_scene_virtual_layout);
        view.findViewById(R.id.item_title).setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        itemFactories.put(Tag.class.hashCode(), new CreateSceneTagViewHolderFactory(listener));
    }

    @Override
    protected void onBind(CreateSceneRealModel data) {
        // With null tags, the previously attached adapter stays in place; otherwise a fresh
        // adapter replaces it on every bind.
        if (data.tags != null) {
            MultiTypeRecyclerAdapter adapter =
                    new MultiTypeRecyclerAdapter(data.tags, itemFactories);
            recyclerView.setAdapter(adapter);
        }
    }


}
