/*
 * Adapter for the three-column photo grid. It works out one cell width from the screen width and
 * passes it to every view holder it creates, together with the presenter. setPhotos swaps in a new
 * list and redraws all cells.
 */
package com.iflytek.uvoice.photo;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.commonactivity.AbstractAdapter;
import com.iflytek.commonbiz.photosel.Photo;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.ImageTrioBinding;

import java.util.List;

public class SelectPhotoListAdapter extends AbstractAdapter {
    private int itemWidth;

    public SelectPhotoListAdapter(Context context, List<Photo> items, SelectPhotoListPresenter presenter) {
        super(context, items, presenter);
        //计算图片显示的宽度
        itemWidth = (DisplayInfoProvider.getDisplayInfo((Activity) context).width - com.lg.lrcview_master.DensityUtil.dip2px(3.0F, context) * 2) / 3;
    }

    public void setPhotos(List<Photo> photos) {
        // The list reference is replaced, not copied, and every cell is rebound.
        this.items = photos;
        notifyDataSetChanged();
    }

    @NonNull
    public SelectPhotoItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the item root unattached.
        ImageTrioBinding binding = DataBindingUtil.inflate(inflater, R.layout.select_photo_item_viewholder, null, false);
        return new SelectPhotoItemViewHolder(binding, (SelectPhotoListPresenter) presenter, itemWidth);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same photo cell.
        return createItemHolder(parent, viewType);
    }
}
