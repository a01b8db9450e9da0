/*
 * Binds each PackageUserInfo to a row of item_my_packages, showing an optional label, an end date,
 * the name, up to three tags as a style line, a speaker and style count line, and up to four
 * circular avatars. convert calls bindSpeakerImages first, which sets which avatar slots are
 * visible and moves the speaker text's left margin to match, and then fills in the texts. A row
 * click goes to the listener field, if one was set through setListener, together with the
 * adapter's whole data list and the row's position.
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
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.PackageUserInfo;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPackagesAdapter extends BaseQuickAdapter<PackageUserInfo, BaseViewHolder> {

    /**
     * May be null; row clicks are then ignored.
     */
    public OnItemClickListener listener;

    public MyPackagesAdapter(@Nullable List<PackageUserInfo> data) {
        super(R.layout.item_my_packages, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, PackageUserInfo item) {
        TextView labelText = holder.getView(R.id.labelTv);
        TextView nameText = holder.getView(R.id.nameTv);
        TextView descText = holder.getView(R.id.descriptionTv);
        TextView speakerText = holder.getView(R.id.speakerTv);
        TextView timeText = holder.getView(R.id.timeTv);
        // Runs before the texts are filled so that the speaker line's margin matches the number of
        // avatars that are visible.
        bindSpeakerImages(holder.getView(R.id.img1),
                holder.getView(R.id.img2),
                holder.getView(R.id.img3),
                holder.getView(R.id.img4),
                speakerText,
                item.speakerImageUrlList);
        // The GONE branch matters because rows are recycled: without it, a label from an earlier
        // item would stay on a row whose item has no label.
        if (!TextUtils.isEmpty(item.labelText)) {
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(item.labelText);
        } else {
            labelText.setVisibility(View.GONE);
        }
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(DateUtils.formatDate(item.endTime));
        nameText.setText(item.name);
        StringBuilder sb = new StringBuilder();
        // Takes at most the first three tags and joins them with single spaces after the prefix,
        // so ["a","b","c","d"] gives "主要风格：a b c". A null or empty tag list hides the description
        // instead.
        if (!CollectionUtils.isEmpty(item.tagList)) {
            sb.append("主要风格：");
            int count = Math.min(item.tagList.size(), 3);
            for (int i = 0; i < count; i++) {
                sb.append(item.tagList.get(i));
                if (i < count - 1) {
                    sb.append(" ");
                }
            }
            descText.setVisibility(View.VISIBLE);
            descText.setText(sb);
        } else {
            descText.setVisibility(View.GONE);
        }
        // Fills both counts into a fixed template; for example 3 speakers and 5 styles give
        // "含3个主播共5个风格".
        speakerText.setText(String.format("含%d个主播共%d个风格", item.commonSpeakerNum, item.styleNum));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it follows the row if items move after binding.
                    listener.onItemClick(getData(), holder.getAdapterPosition());
                }
            }
        });
    }

    // Shows up to four avatar slots and shifts the speaker text to sit after them.
    public final void bindSpeakerImages(ImageView img1,
                                   ImageView img2,
                                   ImageView img3,
                                   ImageView img4,
                                   TextView speakerTv,
                                   ArrayList<String> urls) {
        // A null or empty URL list counts as zero. Four or more URLs fall to the default branch,
        // and only the first four are used.
        int count = 0;
        if (!CollectionUtils.isEmpty(urls)) {
            count = urls.size();
        }
        // The cast requires speakerTv to sit inside a FrameLayout; with any other parent this
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) speakerTv.getLayoutParams();
        int speakerMargin = 0;
        // The margin in dp grows with the number of visible slots: 0→25, 1→45, 2→58, 3→72, 4 or
        // more→90. It is converted to pixels after the switch.
        switch (count) {
            case 0:
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                speakerMargin = 25;
                break;
            case 1:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                // A blank URL leaves its slot visible but starts no load for it.
                if (StringUtils2.isNotBlank(urls.get(0))) {
                    // mContext is the adapter context from the base class. CircleCrop makes each
                    // avatar round.
                    Glide.with(mContext).load(urls.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img1);
                }
                speakerMargin = 45;
                break;
            case 2:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                if (StringUtils2.isNotBlank(urls.get(0))) {
                    Glide.with(mContext).load(urls.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img1);
                }
                if (StringUtils2.isNotBlank(urls.get(1))) {
                    Glide.with(mContext).load(urls.get(1)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img2);
                }
                speakerMargin = 58;
                break;
            case 3:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img4.setVisibility(View.GONE);
                if (StringUtils2.isNotBlank(urls.get(0))) {
                    Glide.with(mContext).load(urls.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img1);
                }
                if (StringUtils2.isNotBlank(urls.get(1))) {
                    Glide.with(mContext).load(urls.get(1)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img2);
                }
                if (StringUtils2.isNotBlank(urls.get(2))) {
                    Glide.with(mContext).load(urls.get(2)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img3);
                }
                speakerMargin = 72;

                break;
            // Reached for four or more URLs, so indices 0 to 3 are always present here.
            default:
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);
                if (StringUtils2.isNotBlank(urls.get(0))) {
                    Glide.with(mContext).load(urls.get(0)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img1);
                }
                if (StringUtils2.isNotBlank(urls.get(1))) {
                    Glide.with(mContext).load(urls.get(1)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img2);
                }
                if (StringUtils2.isNotBlank(urls.get(2))) {
                    Glide.with(mContext).load(urls.get(2)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img3);
                }
                if (StringUtils2.isNotBlank(urls.get(3))) {
                    Glide.with(mContext).load(urls.get(3)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img4);
                }
                speakerMargin = 90;
                break;
        }
        // The margin is set on the existing params and applied again so the text view lays out at
        // its new offset.
        params.leftMargin = DensityUtils.dpToPx(speakerMargin, mContext);
        speakerTv.setLayoutParams(params);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the full data list and the clicked index rather than the item itself, so the caller
     * looks the item up.
     */
    public interface OnItemClickListener {

        void onItemClick(List<PackageUserInfo> data, int index);
    }

}
