/*
 * Renders one scene card. bindData casts the item to a Scene, then bind picks a background by
 * position, stores the scene and its position as view tags, and alternates the side margins before
 * passing on to the base holder. bindInfo fills in the texts and turns the card off for
 * placeholder scenes.
 */
package com.iflytek.uvoice.res.scene.virtual;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.domain.bean.Scene;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;

public class CreateSceneVirtualItemViewHolder extends CommonRecyclerViewHolder {
    private RelativeLayout container;
    private TextView nameText;
    private TextView introText;

    protected CreateSceneVirtualItemViewHolder() {
        super(null, 0);
    }

    @Override
    public void onBind(Object itemData) {
        bindInfo((Scene) itemData);
    }

    @Override
    protected void bindData(Object itemData, int position) {
        bind((Scene) itemData, position);
    }

    protected void bind(Scene itemData, int position) {
        // Only the first card uses the music background; every later position uses the ads
        // background.
        if (position == 0) {
            container.setBackgroundResource(R.mipmap.iv_music_sence_bg);
        } else {
            container.setBackgroundResource(R.mipmap.iv_ads_scene_bg);
        }
        // The tags are keyed by the view id and by the adapter position id, so code that holds
        // only the view can recover the scene and its index.
        itemView.setTag(itemView.getId(), itemData);
        itemView.setTag(R.id.adapter_item_position, position);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Margins are in pixels. For example, position 3 gets left 12 and right 0, while position
        // 4 gets right 12 and left 0.
        if (position % 2 == 1) {// 个数为双数
            layoutParams.leftMargin = 12;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.rightMargin = 12;
            layoutParams.leftMargin = 0;
        }
        super.bindData(itemData, position);
    }


    public void bindInfo(Scene item) {
        nameText.setText(item.getSceneName());
        introText.setText(item.getSceneIntro());
        // A scene number of -1 disables the card and clears its background by passing resource 0.
        if (item.getSceneNo() == -1) {
            container.setEnabled(false);
            container.setBackgroundResource(0);
        } else {
            container.setEnabled(true);
        }
    }
}
