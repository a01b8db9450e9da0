/*
 * Shows categories grouped under titles in a RecyclerView, one row per map key. Each row holds a
 * title, a nested GridView fed by a fresh CategoryAdapter, and a divider. The keys list mirrors
 * the map's key set and is rebuilt by loadKeys whenever a map is assigned. Row order is the map's
 * iteration order, which a HashMap does not fix. Cell clicks go to the CategoryClickListener with
 * the category and its index inside its own group.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.domain.bean.Category;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类分组Adapter
 */
public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.GroupViewHolder> {
    public Context context;
    // 分类Map，带标题
    public Map<String, List<Category>> categoryMap = new HashMap<>();
    // 只保存分类标题
    public List<String> keys = new ArrayList<>();

    /**
     * Checked for null on each click, so a null listener just makes cells ignore clicks.
     */
    public CategoryClickListener listener;

    public CategoryGridAdapter(Context context, Map<String, List<Category>> categoryMap, CategoryClickListener valueRef) {
        this.context = context;
        this.categoryMap = categoryMap;
        this.listener = valueRef;
        loadKeys();
    }

    /**
     * Clears before refilling so repeated calls don't duplicate titles. It must run after
     * categoryMap is assigned, as the constructor and setCategories do.
     */
    public final void loadKeys() {
        keys.clear();
        for (String k : categoryMap.keySet()) {
            keys.add(k);
        }
    }

    @Override
    public int getItemCount() {
        return keys != null ? keys.size() : 0;
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        if (holder == null) return;
        final String key = keys.get(position);
        holder.titleView.setText(key);

        final List<Category> categories = categoryMap.get(key);
        // Rows needed at four cells per row: 9 categories give ceil(2.25) = 3 rows, and an empty
        // group is still held at 1 row.
        int gap = (int) Math.ceil(categories.size() / 4.0);
        if (gap < 1) gap = 1;

        ViewGroup.LayoutParams gl = holder.gridView.getLayoutParams();
        // Fixed height in dp of 20 per row, 26 between rows, plus 19. For 3 rows that is 60 + 52 +
        // 19 = 131 dp, converted to pixels.
        gl.height = DensityUtils.dpToPx(gap * 20 + (gap - 1) * 26 + 19, context);
        gl.width = ScreenUtils.getScreenWidth(context);

        // Each bind builds a new CategoryAdapter, so nothing from a recycled row's previous group
        // stays in its grid.
        CategoryAdapter adapter = new CategoryAdapter(context, categories);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (listener != null) {
                    // Here position is the cell's index inside the group; it hides the row
                    // position of the enclosing method.
                    listener.onCategoryClick(categories.get(position), position);
                }
            }
        });
        // Only the last group hides its divider. Earlier rows set it visible again because holders
        // are reused.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_category_group_layout, null);
        return new GroupViewHolder(view);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final GridView gridView;
        public final View divider;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            gridView = itemView.findViewById(R.id.grid);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * 更新分类数据
     */
    public void setCategories(Map<String, List<Category>> categoryMap) {
        // A null or empty map is ignored, so the groups already shown stay on screen.
        if (categoryMap == null || categoryMap.isEmpty()) return;
        this.categoryMap = categoryMap;
        loadKeys();
        notifyDataSetChanged();
    }

    public interface CategoryClickListener {
        /**
         * 某个分类项被点击了
         */
        void onCategoryClick(Category category, int position);
    }
}
