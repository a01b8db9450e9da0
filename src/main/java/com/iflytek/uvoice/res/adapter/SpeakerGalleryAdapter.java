/*
 * Supplies speaker avatars to an android Gallery, drawing the item at selectedIndex larger and
 * fully opaque and every other item smaller and dimmed. The caller's list is held by reference,
 * not copied. setSelectedIndex rebinds only when the index actually changes, and each rebind makes
 * getView recompute the size and alpha of every visible item.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Speaker;

import java.util.ArrayList;
import com.iflytek.uvoice.R;

public class SpeakerGalleryAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<Speaker> speakers;
    public int selectedIndex;
    public int normalWidth;
    public int selectedWidth;

    public SpeakerGalleryAdapter(Context context, ArrayList<Speaker> speakers, int initIndex) {
        this.speakers = speakers;
        this.inflater = LayoutInflater.from(context);
        this.selectedIndex = initIndex;

        // Sizes are converted from dp once, so each getView reuses the same pixel squares: 135dp
        // for the selected item and 85dp for the rest.
        selectedWidth = DensityUtils.dpToPx(135f, context);
        normalWidth = DensityUtils.dpToPx(85f, context);
    }

    public void setSelectedIndex(int current) {

        if (this.selectedIndex != current) {
            this.selectedIndex = current;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so no row is ever requested.
        return speakers != null ? speakers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        SpeakerViewHolder viewHolder;
        // Recycled views carry their SpeakerViewHolder in the view tag, which avoids another
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_speaker_gallery, null);
            viewHolder = new SpeakerViewHolder();
            viewHolder.image = convertView.findViewById(R.id.header_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpeakerViewHolder) convertView.getTag();
        }

        Speaker speaker = speakers.get(position);
        if (speaker != null) {
            // A blank URL falls back to the bundled default avatar.
            if (StringUtils2.isNotBlank(speaker.img_url)) {
                FrescoHelper.loadImage(viewHolder.image, speaker.img_url);
            } else {
                viewHolder.image.setImageResource(R.drawable.speaker_default_avatar);
            }

        }
        if (selectedIndex == position) {
            // 大
            convertView.setLayoutParams(new Gallery.LayoutParams(selectedWidth, selectedWidth));
            viewHolder.image.setAlpha(255);
        } else {
            convertView.setLayoutParams(new Gallery.LayoutParams(normalWidth, normalWidth));
            // Alpha uses the 0-255 scale, so 85 dims unselected avatars to one third opacity while
            // 255 keeps the selected one opaque.
            viewHolder.image.setAlpha(85);
        }
        return convertView;
    }

    public class SpeakerViewHolder {
        public SimpleDraweeView image;
    }
}
