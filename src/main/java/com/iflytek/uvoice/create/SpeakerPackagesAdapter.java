/*
 * Binds package cards, each showing up to four circular speaker avatars, an optional promo label,
 * up to three style tags and a speaker/style count line. The number of avatar URLs decides how
 * many avatar views are visible and how far right the count text starts, so the text sits after
 * the last avatar. A card click hands the adapter's whole data list and the clicked position to
 * the registered listener.
 */
package com.iflytek.uvoice.create;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.domain.bean.PackageListInfo;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播套餐列表的适配器
 */
public class SpeakerPackagesAdapter extends BaseQuickAdapter<PackageListInfo, BaseViewHolder> {

    /**
     * Receives the full package list and the clicked index, so the receiver can page through all
     * packages and not only the tapped one.
     */
    public interface OnPackageClickListener {
        void onPackageClick(List<PackageListInfo> packageList, int index);
    }

    /**
     * While null, card clicks are ignored.
     */
    public OnPackageClickListener listener;

    public SpeakerPackagesAdapter(@Nullable List<PackageListInfo> data) {
        super(R.layout.speaker_packag_item, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PackageListInfo item) {
        TextView tv_promo_info = helper.getView(R.id.tv_promo_info);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_tag_list = helper.getView(R.id.tv_tag_list);
        TextView tv_spk_count = helper.getView(R.id.tv_spk_count);

        ImageView iv_spk_01 = helper.getView(R.id.iv_speaker_01);
        ImageView iv_spk_02 = helper.getView(R.id.iv_speaker_02);
        ImageView iv_spk_03 = helper.getView(R.id.iv_speaker_03);
        ImageView iv_spk_04 = helper.getView(R.id.iv_speaker_04);

        // Avatars are bound first because this call also moves tv_spk_count, whose text is set
        // further down.
        bindSpeakerImages(iv_spk_01, iv_spk_02, iv_spk_03, iv_spk_04, tv_spk_count, item.speakerImageUrlList);

        // A null or empty label hides the promo view entirely.
        if (!TextUtils.isEmpty(item.labelText)) {
            tv_promo_info.setVisibility(View.VISIBLE);
            tv_promo_info.setText(item.labelText);
        } else {
            tv_promo_info.setVisibility(View.GONE);
        }

        tv_title.setText(item.name);

        // Example: tags a, b, c, d produce "主要风格：a b c". Only the first three are used, and a
        // space goes only between tags, never after the last one.
        StringBuilder sb = new StringBuilder();
        int tagSize = 0;
        if (!CollectionUtils.isEmpty(item.tagList)) {
            sb.append("主要风格：");
            tagSize = Math.min(item.tagList.size(), 3);
            for (int i = 0; i < tagSize; ++i) {
                sb.append(item.tagList.get(i));
                if (i < tagSize - 1) {
                    sb.append(" ");
                }
            }
            tv_tag_list.setVisibility(View.VISIBLE);
            tv_tag_list.setText(sb);
        } else {
            tv_tag_list.setVisibility(View.GONE);
        }

        // Both counts are formatted with %d, which Java accepts only for integral values.
        tv_spk_count.setText(String.format("含%d个主播共%d个风格", item.commonSpeakerNum, item.styleNum));

        // The position is read when the click happens, not when the row is bound, so it reflects
        // the row's current place in the list.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageClick(getData(), helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Picks avatar visibility and the count text's left margin from the URL count: 0 gives 25dp, 1
     * gives 45dp, 2 gives 58dp, 3 gives 72dp, and 4 or more gives 90dp. A null list counts as
     * zero.
     */
    public final void bindSpeakerImages(ImageView iv_spk_01, ImageView iv_spk_02, ImageView iv_spk_03, ImageView iv_spk_04, TextView tv_spk_count, ArrayList<String> list) {
        int imageCount = (CollectionUtils.isEmpty(list)) ? 0 : list.size();
        // The cast requires tv_spk_count to sit directly inside a FrameLayout. The margin is
        // changed on this object and then applied again at the end.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) tv_spk_count.getLayoutParams();
        switch (imageCount) {
            case 0:
                iv_spk_01.setVisibility(View.GONE);
                iv_spk_02.setVisibility(View.GONE);
                iv_spk_03.setVisibility(View.GONE);
                iv_spk_04.setVisibility(View.GONE);
                param.leftMargin = DensityUtils.dpToPx(25, mContext);
                break;
            case 1:
                iv_spk_01.setVisibility(View.VISIBLE);
                iv_spk_02.setVisibility(View.GONE);
                iv_spk_03.setVisibility(View.GONE);
                iv_spk_04.setVisibility(View.GONE);
                // A blank URL starts no Glide load for that avatar; the view stays visible anyway.
                if (StringUtils2.isNotBlank(list.get(0)))
                    Glide.with(mContext).load(list.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_01);
                param.leftMargin = DensityUtils.dpToPx(45, mContext);
                break;
            case 2:
                iv_spk_01.setVisibility(View.VISIBLE);
                iv_spk_02.setVisibility(View.VISIBLE);
                iv_spk_03.setVisibility(View.GONE);
                iv_spk_04.setVisibility(View.GONE);
                if (StringUtils2.isNotBlank(list.get(0)))
                    Glide.with(mContext).load(list.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_01);
                if (StringUtils2.isNotBlank(list.get(1)))
                    Glide.with(mContext).load(list.get(1)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_02);
                param.leftMargin = DensityUtils.dpToPx(58, mContext);
                break;
            case 3:
                iv_spk_01.setVisibility(View.VISIBLE);
                iv_spk_02.setVisibility(View.VISIBLE);
                iv_spk_03.setVisibility(View.VISIBLE);
                iv_spk_04.setVisibility(View.GONE);
                if (StringUtils2.isNotBlank(list.get(0)))
                    Glide.with(mContext).load(list.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_01);
                if (StringUtils2.isNotBlank(list.get(1)))
                    Glide.with(mContext).load(list.get(1)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_02);
                if (StringUtils2.isNotBlank(list.get(2)))
                    Glide.with(mContext).load(list.get(2)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_03);
                param.leftMargin = DensityUtils.dpToPx(72, mContext);
                break;
            // Covers four or more URLs; any URLs past the fourth are not shown.
            default:
                iv_spk_01.setVisibility(View.VISIBLE);
                iv_spk_02.setVisibility(View.VISIBLE);
                iv_spk_03.setVisibility(View.VISIBLE);
                iv_spk_04.setVisibility(View.VISIBLE);
                if (StringUtils2.isNotBlank(list.get(0)))
                    Glide.with(mContext).load(list.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_01);
                if (StringUtils2.isNotBlank(list.get(1)))
                    Glide.with(mContext).load(list.get(1)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_02);
                if (StringUtils2.isNotBlank(list.get(2)))
                    Glide.with(mContext).load(list.get(2)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_03);
                if (StringUtils2.isNotBlank(list.get(3)))
                    Glide.with(mContext).load(list.get(3)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_spk_04);
                param.leftMargin = DensityUtils.dpToPx(90, mContext);
                break;
        }
        // Setting the params again makes the view lay out with the changed margin.
        tv_spk_count.setLayoutParams(param);
    }

    /**
     * Replaces any earlier listener; passing null turns off click reporting.
     */
    public void setListener(OnPackageClickListener listener) {
        this.listener = listener;
    }
}
