/*
 * Holds one scene tag row showing the tag's image, name and intro. bindData stores the Tag and its
 * list position as tags on the item view, then calls the base bindData. onBind fills the three
 * views from the Tag. The click listener set in the constructor receives the item view, which
 * carries both tags.
 */
package com.iflytek.uvoice.res.scene.real;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;

public class CreateSceneRealItemViewHolder extends CommonRecyclerViewHolder {
    private final SimpleDraweeView sceneImage;
    private final TextView sceneName;
    private final TextView sceneDesc;
    public CreateSceneRealItemViewHolder(ViewGroup parent, View.OnClickListener listener) {
        super(parent, R.layout.scene_item);
        sceneImage = itemView.findViewById(R.id.scene_image);
        sceneName = itemView.findViewById(R.id.scene_name);
        sceneDesc = itemView.findViewById(R.id.scene_desc);
        itemView.setOnClickListener(listener);
    }

    @Override
    protected void bindData(Object data, int pos) {
        this.bindTagWithPosition((Tag)data, pos);
    }

    protected void bindTagWithPosition(Tag tag, int pos) {
        // The Tag is keyed by the item view's own id, and the position by adapter_item_position,
        // the same key the banner holder uses for taps.
        this.itemView.setTag(this.itemView.getId(), tag);
        this.itemView.setTag(R.id.adapter_item_position, pos);
        super.bindData(tag,pos);
    }

    public void bindTag(Tag tag) {
        // The image is loaded only when the tag has an icon; name and intro are always set.
        if (StringUtils.isNotEmpty(tag.getIcon())) {
            FrescoHelper.loadImage((DraweeView) sceneImage, tag.getIcon());
        }
        sceneName.setText(tag.getTagName());
        sceneDesc.setText(tag.getTagIntro());
    }

    @Override
    public void onBind(Object data) {
        bindTag((Tag)data);
    }
}
