/*
 * Supplies the photo grid's cells. Each cell is a PhotoViewHolder inflated from
 * select_photo_item_viewholder, sharing the presenter and a size equal to one third of the screen
 * width after two margins. updateData replaces the whole list.
 */
package com.iflytek.uvoice.photo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.commonactivity.AbstractAdapter;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.uvoice.databinding.ImageTrioBinding;

import java.util.List;
import com.iflytek.uvoice.R;

public class PhotoAdapter extends AbstractAdapter<Photo, SelectPhotoPresenter, PhotoViewHolder> {

    public int itemSize;

    public PhotoAdapter(Context context, List<Photo> items, SelectPhotoPresenter presenter) {
        super(context, items, presenter);
        // Takes the screen width, subtracts 3dp twice and splits the rest in three. On a
        // 1080-pixel screen at density 3 that is (1080 - 18) / 3 = 354 pixels per cell. The cast
        // means the context must be an Activity.
        int imageSpaceH = DisplayInfoProvider.getDisplayInfo((Activity) this.context).width - com.lg.lrcview_master.DensityUtil.dip2px(3.0F, this.context) * 2;
        itemSize = imageSpaceH / 3;
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageTrioBinding binding = DataBindingUtil.inflate(inflater, R.layout.select_photo_item_viewholder, null, false);
        return new PhotoViewHolder(binding, presenter, itemSize);
    }

    public void updateData(List<Photo> showList) {
        items = showList;
        notifyDataSetChanged();
    }
}
