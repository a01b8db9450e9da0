/*
 * Binds one template to a grid cell: its name, an optional coloured tag from the first label, and
 * a rounded thumbnail loaded with Glide. The constructor fixes the cell width and builds the image
 * options and tag styler once per holder. bind then only sets content and a click listener that
 * forwards the tap to the presenter.
 */
package com.iflytek.uvoice.create.diyh5.template;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.AbstractViewHolder;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.IconTextPairBinding;
import com.iflytek.uvoice.helper.TagStyler;

public class H5TemplateViewHolder extends AbstractViewHolder<H5TemplateInfo, H5TemplatePresenter>
{
    public IconTextPairBinding binding;
    public TagStyler labelHelper;
    public RequestOptions imageOptions;

    public H5TemplateViewHolder(final IconTextPairBinding binding, H5TemplatePresenter presenter, int itemWidth)
    {
        super(binding.getRoot(), presenter);
        this.binding = binding;

        // Width comes from the adapter and height wraps the content, so every cell has the same
        // width whatever its image.
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);

        labelHelper = new TagStyler(itemView.getContext());
        int dp3 = DensityUtils.dpToPx(3.0F, itemView.getContext());
        // The image is first cropped to fill the view and then has its corners rounded by 3dp; the
        // placeholder shows until the URL loads.
        imageOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(dp3))
                .placeholder(R.drawable.default_bg_diy);
    }

    @Override
    public void bind(final int position, final H5TemplateInfo info)
    {
        binding.subtitleText.setText(info.name);
        Label tag = info.getFirstLabel();
        // A missing label, or one with blank text, hides the tag with GONE, so a recycled cell
        // never keeps the previous item's tag.
        if (tag != null && StringUtils2.isNotBlank(tag.text))
        {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(tag.text);
            binding.titleText.setBackground(labelHelper.createDrawable(tag.rgb));
        }
        else
        {
            binding.titleText.setVisibility(View.GONE);
        }
        Glide.with(binding.icon).load(info.thumb_url).apply(imageOptions).into(binding.icon);
        // A new listener is set on each bind, so a tap reports this position and item rather than
        // those of an earlier binding.
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.onItemClick(position, info);
            }
        });
    }
}
