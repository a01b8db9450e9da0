/*
 * Shows a titled grid of video templates with a "more" button. The template binding is built once
 * in the constructor, and each bind wraps the model's list in a new MultiTypeListAdapter that uses
 * it.
 */
package com.iflytek.uvoice.res.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;

import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.common.ItemTypeBinding;
import com.iflytek.uvoice.common.MultiTypeListAdapter;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;

public class VideoGridHolder extends RecyclerItemHolder<HomeFragmentVideoModel> {

    public final GridView gridView;
    public final ArrayList<ItemTypeBinding<VideoTemplate>> holders = new ArrayList<>();

    public VideoGridHolder(@NonNull ViewGroup parent, View.OnClickListener clickListener,
                           View.OnClickListener moreListener) {
        super(parent, R.layout.item_home_video_grid);
        // The "more" listener is wired once here; the item listener goes only to the template
        // factory.
        itemView.findViewById(R.id.more).setOnClickListener(moreListener);
        View view = itemView.findViewById(R.id.video_layout);
        ((TextView) view.findViewById(R.id.item_title).findViewById(R.id.title)).setText("视频合成配音");
        gridView = view.findViewById(R.id.gridview);
        holders.add(new ItemTypeBinding<>(VideoTemplate.class, new VideoTemplateViewHolderFactory(clickListener)));
    }

    @Override
    public void bindData(HomeFragmentVideoModel value) {
        // A null or empty template list hides the grid; otherwise the grid is shown again, since
        // an earlier bind may have hidden it.
        if (!CollectionUtils.isEmpty(value.videoTemplates)) {
            gridView.setVisibility(View.VISIBLE);
            MultiTypeListAdapter<VideoTemplate> adapter = new MultiTypeListAdapter<>(value.videoTemplates, holders);
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.GONE);
        }
    }
}
