/*
 * Binds one tag into a row with a cover image, title and intro. bindAt tags the row with the model
 * and its position so the shared click listener can tell which tag was tapped.
 */
package com.iflytek.uvoice.res.scene.real;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.RecyclerItemHolder;

public class CreateSceneTagViewHolder extends RecyclerItemHolder<Tag> {
    public final SimpleDraweeView coverView;
    public final TextView titleView;
    public final TextView introView;

    public CreateSceneTagViewHolder(ViewGroup parent, final View.OnClickListener clickListener) {
        super(parent, R.layout.item_create_scene_real);
        coverView = itemView.findViewById(R.id.icon_view);
        titleView = itemView.findViewById(R.id.title_name_view);
        introView = itemView.findViewById(R.id.user_profile_view);
        // The whole row is clickable and uses the listener shared by all tag rows.
        itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bindData(Tag model) {
        // A blank icon URL starts no image load for the cover.
        if (StringUtils2.isNotBlank(model.getIcon())) {
            FrescoHelper.loadImage(coverView, model.getIcon());
        }
        titleView.setText(model.getTagName());
        introView.setText(model.getTagIntro());
    }

    @Override
    public void bindAt(Tag model, int position) {
        itemView.setTag(itemView.getId(), model);
        itemView.setTag(R.id.data_tag_position, position);
        super.bindAt(model, position);
    }
}
