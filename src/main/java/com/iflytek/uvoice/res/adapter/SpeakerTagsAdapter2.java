/*
 * Two-level tag picker: an outer list has one row per category, and each row holds a three-column
 * grid of that category's tags. Every inner TagListAdapter reads and writes the outer
 * selectedTagIds list, so the ids picked in all categories collect in one place. Within a category
 * at most one cell is highlighted, as tracked by selectedPosition. Rebinding a row builds a new
 * inner adapter, which works out its highlight again from the shared ids.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class SpeakerTagsAdapter2 extends RecyclerView.Adapter<SpeakerTagsAdapter2.CategoryViewHolder> {

    public final Context context;
    public List<TagCategoryBean> tagCategories;

    // 保存所有种类中用户所选的标签
    public List<String> selectedTagIds = new ArrayList<>();

    public SpeakerTagsAdapter2(Context context, List<TagCategoryBean> tagCategories) {
        LogUtil.info("SpeakerTagsAdapter", "showTagList=" + tagCategories);
        this.context = context;
        this.tagCategories = tagCategories;
    }

    /**
     * Rebinding every row creates fresh inner adapters that start from the now empty list.
     * Ordinary categories then fall back to their first tag, and fake-second ones show no
     * highlight.
     */
    public void clearSelection() {
        selectedTagIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so later clicks change what the caller holds.
     */
    public List<String> getSelectedTagIds() {
        return selectedTagIds;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, final int position) {
        TagCategoryBean tagBean = tagCategories.get(position);
        LogUtil.info("SpeakerTagsAdapter", "onBindViewHolder tagBean=" + tagBean + " position=" + position);
        String categoryName = tagBean.tagName;
        // Removes every occurrence of the literal "全部" from the heading. A null name reaches
        // setText unchanged.
        if (categoryName != null) {
            categoryName = categoryName.replace("全部", "");
        }
        viewHolder.getCategoryNameView().setText(categoryName);
        // A new layout manager and adapter are made on each bind, so a recycled row never keeps
        // another category's grid or selection.
        viewHolder.getTagListView().setLayoutManager(new GridLayoutManager(context, 3));
        boolean fakeSecondCategory = tagBean.isFakeSecondTagCategory();
        viewHolder.getTagListView().setAdapter(new TagListAdapter(tagBean.tagList, fakeSecondCategory));
    }

    @Override
    public int getItemCount() {
        return tagCategories == null ? 0 : tagCategories.size();
    }

    @Override
    @NonNull
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LogUtil.info("SpeakerTagsAdapter", "onCreateViewHolder ");
        View view = LayoutInflater.from(context).inflate(R.layout.item_voice_tag_category, null);
        return new CategoryViewHolder(view);
    }

    /**
     * Grid adapter for one category. selectedPosition is the index of the highlighted tag, or -1
     * when none is highlighted.
     */
    public class TagListAdapter extends RecyclerView.Adapter<TagItemViewHolder> {

        public List<TagBean> tags;
        public int selectedPosition = -1;
        public boolean fakeSecondCategory = false;

        public TagListAdapter(List<TagBean> tags, boolean fakeSecondCategory) {
            this.tags = tags;
            this.fakeSecondCategory = fakeSecondCategory;
            // The last tag whose id is already stored wins. Example: tags [A,B,C] with nothing
            // stored give 0 in an ordinary category and -1 in a fake-second one. With B stored,
            // the result is 1.
            if (tags != null) {
                boolean selected = false;
                for (int i = 0; i < tags.size(); i++) {
                    if (selectedTagIds.contains(tags.get(i).id)) {
                        selectedPosition = i;
                        selected = true;
                    }
                }
                // The default first tag is only highlighted; its id is not added to the shared
                // list.
                if (!selected && !fakeSecondCategory) {
                    selectedPosition = 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final TagItemViewHolder viewHolder, final int position) {

            final TagBean tag = tags.get(position);
            if (tag != null) {
                viewHolder.getTagNameView().setText(tag.tagName);
                // The highlight comes only from selectedPosition, so the refresh after each click
                // redraws every cell from it.
                viewHolder.itemView.setSelected(selectedPosition == position);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewHolder.itemView.setSelected(!viewHolder.itemView.isSelected());

                        if (viewHolder.itemView.isSelected()) {

                            // Drops this category's previous pick, so at most one of its ids stays
                            // in the shared list.
                            if (selectedPosition != -1) {
                                selectedTagIds.remove(tags.get(selectedPosition).id);
                            }

                            // In an ordinary category the first tag adds no id, so picking it just
                            // clears the category. Example: with [A,B,C] and C picked, tapping A
                            // removes C's id and sets selectedPosition to 0.
                            if (position == 0) {
                                if (fakeSecondCategory) {
                                    if (!selectedTagIds.contains(tag.id)) {
                                        selectedTagIds.add(tag.id);
                                    }
                                }
                            } else {
                                if (!selectedTagIds.contains(tag.id)) {
                                    selectedTagIds.add(tag.id);
                                }
                            }
                            selectedPosition = position;

                        } else {
                            // Only a fake-second category can end with nothing chosen. In an
                            // ordinary one the state stays as it was, and the refresh below
                            // redraws the cell as selected again.
                            if (fakeSecondCategory) {
                                selectedTagIds.remove(tags.get(selectedPosition).id);
                                selectedPosition = -1;
                            }
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return tags == null ? 0 : tags.size();
        }

        @Override
        @NonNull
        public TagItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_voice_tag, null);
            return new TagItemViewHolder(view);
        }
    }

    /**
     * Swaps the reference without a refresh. Inner adapters read this outer field on every access,
     * so they use the new list from their next click or bind.
     */
    public void setSelectedTagIds(List<String> selectedTagIds) {
        this.selectedTagIds = selectedTagIds;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryNameView;
        public RecyclerView tagListView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryNameView = itemView.findViewById(R.id.name);
            tagListView = itemView.findViewById(R.id.tag_list);
        }

        public TextView getCategoryNameView() {
            return categoryNameView;
        }

        public RecyclerView getTagListView() {
            return tagListView;
        }
    }

    public class TagItemViewHolder extends RecyclerView.ViewHolder {

        public TextView tagNameView;

        public TagItemViewHolder(View itemView) {
            super(itemView);
            tagNameView = itemView.findViewById(R.id.name);
        }

        public TextView getTagNameView() {
            return tagNameView;
        }
    }
}
