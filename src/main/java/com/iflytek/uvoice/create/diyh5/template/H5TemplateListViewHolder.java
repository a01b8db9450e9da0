/*
 * Draws one template tile: a Glide-loaded thumbnail, the template name as subtitle, and an
 * optional coloured tag taken from the template's first label. The image options are built once
 * per holder and reused on every bind. A tap hands the bound position and info to the presenter.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.AbstractViewHolder;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.IconTextPairBinding;
import com.iflytek.uvoice.helper.TagStyler;

public class H5TemplateListViewHolder extends AbstractViewHolder<H5TemplateInfo, H5TemplatePresenter> {
    private IconTextPairBinding binding;
    private TagStyler imageLoader;
    private RequestOptions requestOptions;

    public H5TemplateListViewHolder(IconTextPairBinding binding, H5TemplatePresenter presenter, int width) {
        super(binding.getRoot(), presenter);
        this.binding = binding;
        // The adapter's precomputed width fixes the tile width, and the height follows the
        // content.
        GridLayoutManager.LayoutParams params =new  GridLayoutManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        imageLoader = new TagStyler(itemView.getContext());
        // Glide applies these transforms in order, so the image is centre-cropped before the 3dp
        // corner radius is cut. The placeholder drawable shows until loading finishes.
        this.requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(3.0F, itemView.getContext()))).placeholder(R.drawable.placeholder_img);

    }

    @Override
    public void bind(final int position, final H5TemplateInfo info) {
        binding.subtitleText.setText(info.name);
        Label labelData = info.getFirstLabel();
        // The tag appears only for a label with non-empty text. Otherwise it is set to GONE, so a
        // recycled holder never keeps the previous item's tag.
        if (labelData != null && StringUtils.isNotEmpty(labelData.text) ) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(labelData.text);
            // The tag background is built from the label's rgb value, so its colour varies per
            // label.
            binding.titleText.setBackground(imageLoader.createDrawable(labelData.rgb));
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
        Glide.with(binding.icon).load(info.thumb_url).apply(this.requestOptions).into(binding.icon);
        // A fresh listener is set on each bind. It captures that bind's position and info, so a
        // reused view reports the item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(position, info);
            }
        });
    }
}
