/*
 * Shows category groups in a RecyclerView: each map key becomes a row with a title and a GridView
 * of that key's Category items. Clicks in a grid reach CategoryClickListener with the category and
 * its index in that grid. categoryKeys is a list copy of the map's keys, rebuilt by refreshKeys;
 * row positions index into it, so row order follows the map's key iteration order.
 * updateCategories ignores a null or empty map and keeps the previous data.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.domain.bean.Category;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCategoryAdapter extends RecyclerView.Adapter<AllCategoryAdapter.AllCategoryViewHolder> {

    private Context context;
    /**
     * The constructor replaces this initial empty map with the caller's map, held by reference.
     */
    private Map<String, List<Category>> categoryMap = new HashMap<>();
    /**
     * Must be rebuilt whenever categoryMap is replaced, or positions would map to stale keys.
     */
    private List<String> categoryKeys = new ArrayList<>();
    private CategoryClickListener listener;

    public AllCategoryAdapter(Context context, Map<String, List<Category>> categoryMap, CategoryClickListener listener) {
        this.context = context;
        this.categoryMap = categoryMap;
        this.listener = listener;
        refreshKeys();
    }

    /**
     * Clears first, so repeated calls don't duplicate keys.
     */
    private void refreshKeys() {
        categoryKeys.clear();
        for (String s : categoryMap.keySet()) {
            categoryKeys.add(s);
        }
    }


    @Override
    public AllCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public AllCategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new AllCategoryViewHolder(View.inflate(context, R.layout.item_allcategory_layout, null));
    }

    @Override
    public void onBindViewHolder(AllCategoryViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(AllCategoryViewHolder holder, final int position) {
        if (holder == null) return;
        // Position selects a key, and the key selects that row's category list.
        final String key = categoryKeys.get(position);
        holder.title.setText(key);
        final List<Category> categories = categoryMap.get(key);
        // 分类布局，用GridView
        // 高度根据行数确定, 行数=(分类总数/4)向上取整
        double col = categories.size() / 4.0;
        int row = (int) Math.ceil(col);
        // A group with no categories gives 0 rows, which is raised to 1 so the grid still gets a
        // height.
        if (row < 1) row = 1;
        int horizontalSpace = 26;// dp
        int verticalSpace = 20;
        int verticalOffset = 19;
        // The height is rows of 20 dp plus 26 dp gaps between rows plus a 19 dp offset. For
        // example, 9 categories give ceil(2.25) = 3 rows, so 3*20 + 2*26 + 19 = 131 dp, and 1 row
        // gives 39 dp.
        int height = row * verticalSpace + (row - 1) * horizontalSpace + verticalOffset;// dp
        ViewGroup.LayoutParams layoutParams = holder.grid.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(height, context);
        layoutParams.width = ScreenUtils.getScreenWidth(context);// 宽度为屏幕宽度

        // A new CategoryAdapter is built on every bind, so the grid always shows this key's list.
        holder.grid.setAdapter(new CategoryAdapter(context, categories));

        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Here position is the grid item's index, which shadows the row position, so
                    // it indexes this group's categories.
                    listener.onCategoryClick(categories.get(position), position);
                }
            }
        });

        // Only the last row hides its divider, and other rows turn it back on when a view is
        // reused.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return categoryKeys != null ? categoryKeys.size() : 0;
    }

    public class AllCategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final GridView grid;
        private final View divider;

        public AllCategoryViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_progname);
            grid = (GridView) itemView.findViewById(R.id.gridview);
            divider = itemView.findViewById(R.id.view_devider);
        }

    }

    public interface CategoryClickListener {
        void onCategoryClick(Category category, int position);
    }

    public void updateCategories(Map<String, List<Category>> categoryMap) {
        // Returns without notifying, so the list keeps showing the old categories.
        if (categoryMap == null || categoryMap.isEmpty()) return;
        this.categoryMap = categoryMap;
        refreshKeys();
        notifyDataSetChanged();
    }
}
