/*
 * Fills a grid of category name cells from a list of Category objects, reusing each inflated cell
 * through a holder kept in the cell's tag. When an OnCategoryClickListener is set, every bound
 * cell gets its own click handler that reports the category and its index. Without one, clicks go
 * to whatever item click handling the grid itself has. updateCategories swaps in a new list and
 * makes the grid lay out again.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.domain.bean.Category;
import com.iflytek.uvoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首选项 分类Adapter
 */

public class CategoryAdapter extends BaseAdapter {

    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null. A null
     * list shows zero cells.
     */
    public List<Category> categories = new ArrayList<>();

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids say nothing about which category sits in a cell
        // once the list is replaced.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (view == null) {
            // Inflation runs only for cells the grid has no view to recycle for; reused cells skip
            // straight to the holder in their tag.
            view = View.inflate(context, R.layout.item_category_inner_layout, null);
            holder = new ItemViewHolder();
            holder.nameView = view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // Both category and position are captured as finals for this bind. Since the handler is
        // set again on each bind, a recycled cell reports the category it shows now.
        final Category category = categories.get(i);
        holder.nameView.setText(category.category_name);
        // Only a listener set through setOnCategoryClickListener takes the cell's clicks; without
        // one the grid's own item click handling stays in charge.
        if (categoryClickListener != null) {
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryClickListener != null) {
                        categoryClickListener.onCategoryClick(category, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Read at bind time, so a listener set after cells are bound only reaches cells bound later or
     * rebound by a data change.
     */
    public OnCategoryClickListener categoryClickListener;

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    /**
     * Shows a new category list in the same adapter; the grid is laid out again because its
     * height follows the number of rows.
     */
    public void updateCategories(List<Category> categories, GridView gridView) {
        // The adapter keeps the caller's list object itself. Later edits to that list show up
        // after the next notifyDataSetChanged.
        this.categories = categories;
        notifyDataSetChanged();
        if (gridView != null) {
            gridView.requestLayout();
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category, int position);
    }

    public class ItemViewHolder {
        public TextView nameView;
    }
}
