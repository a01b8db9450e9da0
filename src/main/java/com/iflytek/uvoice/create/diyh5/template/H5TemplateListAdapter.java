/*
 * Shows H5 templates as tiles in a two-column RecyclerView grid. The constructor computes one
 * fixed tile width from the screen width. Every view holder it creates gets that width and the
 * presenter, which receives item clicks. Replacing the list through setTemplateInfos redraws all
 * rows.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.commonactivity.AbstractAdapter;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.IconTextPairBinding;

import java.util.List;

public class H5TemplateListAdapter extends AbstractAdapter {

    /**
     * Pixel width of one tile, computed once, so a later change in screen width does not resize
     * tiles.
     */
    private int itemWidth;

    public H5TemplateListAdapter(Context context, List<H5TemplateInfo> items, H5TemplatePresenter presenter) {
        super(context, items, presenter);
        // two columns with a 16dp margin on the left, between and on the right
        int w = DisplayInfoProvider.getDisplayInfo((Activity) context).width - DensityUtils.dpToPx(16.0F, context) * 3;
        // On a 1080px screen at density 3, 16dp is 48px: 1080 - 144 = 936, giving 468px per tile.
        // An odd remainder is dropped by integer division.
        this.itemWidth = w / 2;
    }

    public void setTemplateInfos(List<H5TemplateInfo> infos) {
        this.items = infos;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public H5TemplateListViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root has no layout params until the holder sets its own
        // grid params.
        IconTextPairBinding binding = (IconTextPairBinding) DataBindingUtil.inflate(inflater, R.layout.h5_template_item_layout, null, false);
        return new H5TemplateListViewHolder(binding, (H5TemplatePresenter) presenter, this.itemWidth);
    }
}
