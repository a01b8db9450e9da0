/*
 * Feeds H5TemplateInfo items into a two-column grid, handing each view holder the presenter for
 * clicks and a cell width computed once from the screen width.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.commonactivity.AbstractAdapter;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.IconTextPairBinding;

import java.util.List;

public class H5TemplateAdapter extends AbstractAdapter<H5TemplateInfo, H5TemplatePresenter, H5TemplateViewHolder>
{
    public int itemWidth;

    public H5TemplateAdapter(Context context, List<H5TemplateInfo> list, H5TemplatePresenter presenter)
    {
        super(context, list, presenter);
        // Casting the context to Activity means this adapter must be built with an Activity
        // context.
        int screenWidth = DisplayInfoProvider.getDisplayInfo((Activity) context).width;
        int padding = DensityUtils.dpToPx(16.0F, context);
        // Takes three 16dp gaps off the screen width and halves the rest; e.g. 1080px at 3px per
        // dp gives padding 48, so (1080 - 144) / 2 = 468px per cell.
        itemWidth = (screenWidth - padding * 3) / 2;
    }

    @NonNull
    @Override
    public H5TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        IconTextPairBinding binding = DataBindingUtil.inflate(inflater, R.layout.icon_text_pair, null, false);
        return new H5TemplateViewHolder(binding, presenter, itemWidth);
    }

    public void updateData(List<H5TemplateInfo> list)
    {
        // Replaces the backing list reference and redraws every row.
        this.items = list;
        notifyDataSetChanged();
    }
}
