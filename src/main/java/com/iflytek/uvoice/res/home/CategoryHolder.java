/*
 * Displays a titled, horizontally scrolling list of category banners. A MultiTypeRecyclerAdapter
 * renders each banner through the factory registered in the constructor. CategoryItemDecoration
 * adds spacing between cards. The title view is exposed so CategoryHolderFactory can hand it out
 * as a header.
 */
package com.iflytek.uvoice.res.home;

import android.graphics.Rect;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.domain.bean.Banner;
import com.iflytek.uvoice.common.MultiTypeRecyclerAdapter;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.common.RecyclerViewHolderFactory;
import com.iflytek.uvoice.utils.CollectionUtils;

public class CategoryHolder extends RecyclerItemHolder<HomeFragmentCategoryModel> {

    public final RecyclerView recyclerView;
    /**
     * Factories are keyed by Banner.class.hashCode(); only the banner row factory is registered
     * here.
     */
    public final SparseArray<RecyclerViewHolderFactory<Banner>> factories = new SparseArray<>();
    public View titleView;

    public CategoryHolder(@NonNull ViewGroup parent, View.OnClickListener clickListener) {
        super(parent, R.layout.item_home_category);
        View view = itemView.findViewById(R.id.category_layout);
        titleView = view.findViewById(R.id.item_title);
        ((TextView) titleView.findViewById(R.id.title)).setText("精彩专题");
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new CategoryItemDecoration());
        // Fixed size is turned off, so the list can resize when the category set changes.
        recyclerView.setHasFixedSize(false);
        factories.put(Banner.class.hashCode(), new BannerItemHolderFactory(clickListener));
    }

    public View getTitleView() {
        return titleView;
    }

    @Override
    public void bindData(HomeFragmentCategoryModel value) {
        // A new adapter is built on each bind. An empty or null list leaves any previously set
        // adapter in place rather than hiding the list.
        if (!CollectionUtils.isEmpty(value.categories)) {
            MultiTypeRecyclerAdapter<Banner> adapter = new MultiTypeRecyclerAdapter<>(value.categories, factories);
            recyclerView.setAdapter(adapter);
        }
    }

    public static class CategoryItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every card except the first gets an 8 dp left gap; at density 3 that is 24 px. An
            // unattached view reports position -1 and gets no gap.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        parent.getContext().getResources().getDisplayMetrics());
            }
        }
    }
}
