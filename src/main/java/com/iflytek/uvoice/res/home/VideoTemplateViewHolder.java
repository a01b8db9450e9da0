/*
 * Shows one video template row: thumbnail, a nested label list, usage count, duration, name, and
 * current and pre-discount prices. The constructor inflates the row, caches its child views and
 * registers the shared click listener. It also computes a thumbnail decode size once from the
 * screen width. bindData then fills the views for each item, and bindAt records the item and its
 * position on the row view so the shared listener can tell which row was clicked.
 */
package com.iflytek.uvoice.res.home;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.LinearLayoutForListView;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.ItemTypeBinding;
import com.iflytek.uvoice.common.ItemViewHolder;
import com.iflytek.uvoice.common.MultiTypeListAdapter;

import java.util.ArrayList;

public class VideoTemplateViewHolder extends ItemViewHolder<VideoTemplate> {

    public final SimpleDraweeView thumbView;
    public final LinearLayoutForListView labelList;
    public final TextView usedTimesText;
    public final TextView durationText;
    public final TextView nameText;
    public final TextView priceText;
    public final TextView prediscountPriceText;

    /**
     * Built once in the constructor and shared by every label adapter this holder creates; it maps
     * Label items to the template label layout.
     */
    public final ArrayList<ItemTypeBinding<Label>> labelTypes = new ArrayList<>();
    public final ResizeOptions resizeOptions;

    public VideoTemplateViewHolder(ViewGroup parent, View.OnClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_video_item, parent, false));
        // The holder is stored as the plain tag. The data and position stored in bindAt
        // use keyed tags, so they never replace it.
        itemView.setTag(this);
        thumbView = itemView.findViewById(R.id.thumb_img);
        labelList = itemView.findViewById(R.id.lv_label_list);
        usedTimesText = itemView.findViewById(R.id.tv_use_times);
        durationText = itemView.findViewById(R.id.tv_duration);
        nameText = itemView.findViewById(R.id.tv_name);
        priceText = itemView.findViewById(R.id.tv_price);
        prediscountPriceText = itemView.findViewById(R.id.tv_price_discounted);
        prediscountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        itemView.setOnClickListener(clickListener);

        labelTypes.add(new ItemTypeBinding<>(Label.class, new LabelViewHolderFactory(R.layout.template_label_item)));

        DisplayMetrics dm = parent.getResources().getDisplayMetrics();
        // The thumbnail side is half the screen width minus 40dp, then two thirds of that. For
        // example, a 1080px-wide screen at density 3 gives 540 - 120 = 420, and 420 / 3 * 2 = 280,
        // so images are decoded at 280x280.
        int mThumbSize = (dm.widthPixels / 2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm));
        mThumbSize = (int) (mThumbSize / 3f * 2);

        resizeOptions = new ResizeOptions(mThumbSize, mThumbSize);
    }

    @Override
    public void bindData(VideoTemplate data) {

        FrescoHelper.loadImage(thumbView, data.thumb_url, resizeOptions);

        // A new adapter is made on every bind, so a recycled row never keeps the previous
        // template's labels.
        labelList.setAdapter(new MultiTypeListAdapter<>(data.labels, labelTypes));

        // Formats used_times through %s followed by a fixed suffix, so a null count shows as the
        // text null.
        usedTimesText.setText(String.format("%s次制作", data.used_times));
        durationText.setText(data.getDurationStr());
        nameText.setText(data.name);
        priceText.setText(data.price_desc);
        prediscountPriceText.setText(data.price_desc_prediscount);
    }

    @Override
    public void bindAt(VideoTemplate data, int position) {
        //把数据和位置存到条目视图的 tag 中
        itemView.setTag(itemView.getId(), data);
        itemView.setTag(R.id.item_position, position);
        // Both tags are written before the base bindAt runs, so they already match this item when
        // it does.
        super.bindAt(data, position);
    }
}
