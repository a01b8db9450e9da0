/*
 * Shows tag categories as rows, each with its name and a three-column grid of tags in which one
 * tag per category is picked. The outer adapter owns selectedTags, a list of tag ids shared by
 * every inner MultiTagsAdapter. Each bind builds a fresh inner adapter whose picked index is
 * rebuilt from that list, so the list is the only selection state that survives rebinding. Picking
 * position 0 in a category removes that category's previous id and adds none.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.TagBean;
import com.iflytek.uvoice.http.result.TagCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class SpeakerTagsFilterAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<TagCategoryBean> categories;
    /**
     * Holds tag ids, not names, and ids from every category share this one list.
     */
    private List<String> selectedTags = new ArrayList<>();

    public SpeakerTagsFilterAdapter(Context context, List<TagCategoryBean> showTagList) {
        LogUtil.debug("SpeakerTagsAdapter", "showTagList=" + showTagList);
        this.context = context;
        this.categories = showTagList;
    }

    @NonNull
    @Override
    public SingleChooseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.debug("SpeakerTagsAdapter", "onCreateViewHolder ");
        View viewTag = LayoutInflater.from(context).inflate(R.layout.item_speaker_virtual_multi_tag_first, null);
        return new SingleChooseViewHolder(viewTag);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SingleChooseViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull SingleChooseViewHolder holder, final int position) {
        final TagCategoryBean categoryBean = categories.get(position);
        LogUtil.debug("SpeakerTagsAdapter", "onBindViewHolder tagBean=" + categoryBean + " position=" + position);
        String tag_name = categoryBean.tagName;
        if (tag_name != null) {
            // Every occurrence of the literal "全部" is removed from the category name before it is
            // shown.
            tag_name = tag_name.replace("全部", "");
        }
        holder.tagNameText.setText(tag_name);
        // A new GridLayoutManager and inner adapter are made on every bind, so the inner pick is
        // always re-derived from selectedTags.
        holder.multiTagList.setLayoutManager(new GridLayoutManager(context, 3));
        MultiTagsAdapter adapter = new MultiTagsAdapter(categoryBean.tagList);
        holder.multiTagList.setAdapter(adapter);
    }

    /**
     * Clearing and rebinding rebuilds every inner adapter; with no matching ids, each falls back
     * to index 0.
     */
    public void clearSelection(){
        selectedTags.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later taps change what the caller holds.
     */
    public List<String> getSelectedTags() {
        return selectedTags;
    }

    /**
     * Swaps the list reference without a redraw; rows show it only on their next bind, and later
     * taps edit the caller's list.
     */
    public void setSelectedTags(List<String> names) {
        this.selectedTags = names;
    }

    private class MultiTagsAdapter extends RecyclerView.Adapter {
        private List<TagBean> tags;
        /**
         * Defaults to 0, so a category with none of its ids in selectedTags shows its first tag as
         * picked.
         */
        private int selectedIndex = 0;

        public MultiTagsAdapter(List<TagBean> tagList) {
            this.tags = tagList;
            if (tags != null) {
                // If several ids from this category are in selectedTags, the last matching index
                // wins.
                for (int i = 0; i < tags.size(); i++) {
                    if (selectedTags.contains(tags.get(i).id)) {
                        this.selectedIndex = i;
                    }
                }
            }
        }

        @NonNull
        @Override
        public MultiTagsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_speaker_virtual_multi_tag_second, null);
            return new MultiTagsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((MultiTagsViewHolder) holder, position);
        }

        public void bindViewHolder(@NonNull final MultiTagsViewHolder holder, final int position) {
            final TagBean tagBean = tags.get(position);
            if (null != tagBean) {
                holder.tagNameText.setText(tagBean.tagName);
                holder.itemView.setSelected(selectedIndex == position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One tag per category stays selected; position 0 adds no tag
                        holder.itemView.setSelected(!holder.itemView.isSelected());
                        // Tapping the tag already picked unselects it for a moment, changes
                        // nothing, and the rebind below selects it again. When another tag is
                        // picked, the old one's id is removed first; for example, moving from
                        // index 2 to index 0 removes tag 2's id and adds nothing.
                        if (holder.itemView.isSelected()) {
                            selectedTags.remove(tags.get(selectedIndex).id);
                            if (position != 0 && !selectedTags.contains(tagBean.id)) {

                                selectedTags.add(tagBean.id);
                            }
                            selectedIndex = position;
                        }
                        // Rebinding redraws every cell from selectedIndex, which clears the
                        // selected look of the previous tag.
                        notifyDataSetChanged();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null tag list gives an empty grid.
            return tags == null ? 0 : tags.size();
        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public class SingleChooseViewHolder extends RecyclerView.ViewHolder {

        private TextView tagNameText;
        private RecyclerView multiTagList;

        public SingleChooseViewHolder(View itemView) {
            super(itemView);
            tagNameText = itemView.findViewById(R.id.tv_speaker_tag_name);
            multiTagList = itemView.findViewById(R.id.rv_speaker_tag_multi);
        }
    }

    public class MultiTagsViewHolder extends RecyclerView.ViewHolder {

        private TextView tagNameText;

        public MultiTagsViewHolder(View itemView) {
            super(itemView);
            tagNameText = itemView.findViewById(R.id.tv_speaker_tag_name);
        }
    }
}
