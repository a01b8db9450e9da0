/*
 * Shows a list of tags with a single selected entry, marked by the name's selected state and a
 * visible check icon. selectedIndex starts at 0, so the first tag is selected until a click or
 * selectTag changes it. A click moves the selection, redraws every row and reports the tag through
 * the listener set with setOnTagSelectedListener.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.http.result.TagBean;

import java.util.List;
import com.iflytek.uvoice.R;

public class SpeakerTagsAdapter extends RecyclerView.Adapter<SpeakerTagsAdapter.TagViewHolder> {

    private final Context context;
    private List<TagBean> tags;
    private int selectedIndex = 0;
    private OnTagSelectedListener listener;

    public interface OnTagSelectedListener{
        void onTagSelected(TagBean tagBean);
    }

    public SpeakerTagsAdapter(Context context, List<TagBean> showTagList) {
        LogUtil.info("SpeakerTagsAdapter","showTagList="+showTagList);
        this.context = context;
        this.tags = showTagList;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkView;

        public TagViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_speaker_tag_name);
            checkView = itemView.findViewById(R.id.iv_speaker_tag_select);
        }
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_speaker_tag_select, null);
        TagViewHolder windowViewHolder = new TagViewHolder(view);
        return windowViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, final int position) {
        // A null entry still gets its selection styling, but its text and click handler are not
        // set.
        final TagBean tag = tags.get(position);
        holder.nameView.setSelected(selectedIndex == position);
        holder.checkView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        if (tag != null) {
            holder.nameView.setText(tag.tagName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is refreshed so the previously selected row loses its check
                    // mark.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if(listener!=null){
                        listener.onTagSelected(tag);
                    }
                }
            });
        }
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    /**
     * Matches by id, and the last match wins. It does not refresh the views, so callers must
     * notify the adapter themselves or call it before the list is shown.
     */
    public void selectTag(TagBean tagBean) {
        if(tagBean != null && tags != null){
            for(int i = 0; i < tags.size(); i++){
                if(tagBean.id.equals(tags.get(i).id)){
                    selectedIndex = i;
                }
            }
        }
    }

}
