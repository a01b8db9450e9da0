/*
 * Shows a vertical nested list of tags inside one outer row. The constructor hides the
 * pull-to-refresh header and sets a vertical layout manager. It also registers a tag row factory
 * in a SparseArray. bindData hands the model's tags and that factory map to a
 * MultiTypeRecyclerAdapter.
 */
package com.iflytek.uvoice.res.scene.real;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.MultiTypeRecyclerAdapter;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;

public class CreateSceneTagListViewHolder extends RecyclerItemHolder<CreateSceneRealModel> {
    public final RecyclerView recyclerView;
    public final SparseArray<RecyclerViewHolderFactory<Tag>> factories = new SparseArray<>();

    public CreateSceneTagListViewHolder(Context context, @NonNull ViewGroup parent, final View.OnClickListener clickListener) {
        super(parent, R.layout.content_recycle_view);

        View containerView = itemView.findViewById(R.id.pull_to_refresh_container);
        // 不需要下拉刷新功能
        View pullRefreshHeader = containerView.findViewById(R.id.refresh_head_view);
        pullRefreshHeader.setVisibility(View.GONE);
        recyclerView = (containerView.findViewById(R.id.recycle_view));

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // The factory is keyed by Tag.class.hashCode() in the map given to the adapter.
        factories.put(Tag.class.hashCode(), new CreateSceneTagViewHolderFactory(clickListener));
    }

    @Override
    public void bindData(CreateSceneRealModel model) {
        if (model.tags != null) {
            MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter(model.tags, factories);
            recyclerView.setAdapter(adapter);
        }
    }
}
