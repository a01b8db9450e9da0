/*
 * Shows video templates as cards. Each bind fills the thumbnail, name, prices, use count,
 * duration, category and label chips from one VideoTemplate. Clicks are passed to an
 * OnTemplateClickListener along with the template and its position. Label chips reuse the
 * TextViews already in each card's label layout, coloured by a TagStyler this adapter owns.
 * setTemplates swaps the data and redraws every card.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplateAdapter extends RecyclerView.Adapter<VideoTemplateAdapter.VideoTemplateViewHolder> {

    public List<VideoTemplate> templates;
    public Context context;
    /**
     * May be null, in which case clicks are ignored.
     */
    public OnTemplateClickListener clickListener;
    public TagStyler colorHelper;

    public VideoTemplateAdapter(Context context, List<VideoTemplate> templates, OnTemplateClickListener listener) {
        this.context = context;
        this.templates = templates;
        this.clickListener = listener;
        this.colorHelper = new TagStyler(context);
    }

    @Override
    public VideoTemplateAdapter.VideoTemplateViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_responsive_select_video, null);
        return new VideoTemplateAdapter.VideoTemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoTemplateViewHolder viewHolder, final int position) {

        if (viewHolder != null) {

            final VideoTemplate template = templates.get(position);

            if (template != null) {

                // Position parity decides which panel shows. Even indexes such as 0 and 2 show
                // oddPanel and hide evenPanel, and odd indexes do the reverse.
                if (position % 2 == 0) {
                    viewHolder.getEvenPanel().setVisibility(View.GONE);
                    viewHolder.getOddPanel().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getEvenPanel().setVisibility(View.VISIBLE);
                    viewHolder.getOddPanel().setVisibility(View.GONE);
                }

                // Makes the thumbnail square with a side of half the screen width in pixels; for
                // example, a 1080 px wide screen gives 540 by 540.
                ViewGroup.LayoutParams lp = viewHolder.getThumbView().getLayoutParams();
                lp.height = lp.width = viewHolder.getThumbView().getResources().getDisplayMetrics().widthPixels / 2;
                viewHolder.getThumbView().setLayoutParams(lp);
                FrescoHelper.loadImage(viewHolder.getThumbView(), template.thumb_url);

                viewHolder.getNameView().setText(template.name);
                // The use count uses the template's own formatting, placed before the 次制作 suffix.
                viewHolder.getUsedTimesView().setText(String.format("%s次制作", template.formatUsedTimes()));
                viewHolder.getPriceView().setText(template.price_desc);

                // The old price appears only when a current price exists and differs from it.
                // Otherwise the view is emptied so a reused card shows no stale value.
                if (StringUtils2.isNotBlank(template.price_desc) && !template.price_desc.equals(template.price_desc_prediscount)) {
                    viewHolder.getOriginalPriceView().setText(template.price_desc_prediscount);
                } else {
                    viewHolder.getOriginalPriceView().setText("");
                }

                viewHolder.getDurationView().setText(formatDuration(template.video_duration));

                // With no category the text is emptied rather than the view hidden, so recycled
                // cards lose the old category.
                if (StringUtils2.isNotBlank(template.category_name)) {
                    viewHolder.getCategoryView().setText(String.format("【%s】", template.category_name));
                } else {
                    viewHolder.getCategoryView().setText("");
                }

                // The listener is replaced on every bind and keeps the position from bind time.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onTemplateClick(template, position);
                        }
                    }
                });

                // With no labels the whole layout is hidden, so its old chips need no reset.
                if (template.labelSize() > 0) {
                    viewHolder.getLabelLayout().setVisibility(View.VISIBLE);
                    bindLabels(template.labels, viewHolder.getLabelLayout());
                } else {
                    viewHolder.getLabelLayout().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows one chip per label, up to the number of child views, and hides the rest. Every child
     * must be a TextView or the cast fails. Example: 3 children with 5 labels show 3 chips, and 3
     * children with 2 labels show 2 and hide the third.
     */
    public final void bindLabels(ArrayList<Label> labels, LinearLayout labelLayout) {
        if (labels == null || labels.isEmpty()) {
            return;
        }
        List<TextView> tagViews = new ArrayList<>();
        // Hides every child first so chips from a previously bound template don't stay visible.
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            TextView tagView = (TextView) labelLayout.getChildAt(i);
            tagView.setVisibility(View.GONE);
            tagViews.add(tagView);
        }
        int count = labels.size();
        for (int i = 0; i < count && i < tagViews.size(); i++) {
            TextView tagView;
            Label label = labels.get(i);
            tagView = tagViews.get(i);
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(label.text);
            // setBackground needs API 16, so older systems fall back to the styler's default
            // colour as a flat fill.
            if (IflyEnvironment.getOsSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                tagViews.get(i).setBackground(colorHelper.createDrawable(label.rgb));
            } else {
                tagViews.get(i).setBackgroundColor(Color.parseColor(colorHelper.getDefaultColor()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return templates == null || templates.isEmpty() ? 0 : templates.size();
    }

    /**
     * Keeps the given reference, not a copy, and redraws every card.
     */
    public void setTemplates(ArrayList<VideoTemplate> templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    /**
     * Formats milliseconds as minutes:seconds and drops any fraction of a second. For non-negative
     * input the seconds always have two digits, and the minutes are neither padded nor capped.
     * Examples: 125000 gives 2:05, 59999 gives 0:59, and 3600000 gives 60:00.
     */
    public final String formatDuration(long milliseconds) {

        int seconds = (int)(milliseconds / 1000);
        int minute = seconds / 60;
        int second = seconds % 60;

        StringBuilder sb = new StringBuilder();
        // Both branches append the same digits, so a single-digit minute stays unpadded, as in
        // 9:30.
        if (minute > 9) {
            sb.append(String.valueOf(minute));
        } else {
            sb.append(minute);
        }

        sb.append(":");

        if (second > 9) {
            sb.append(String.valueOf(second));
        } else {
            sb.append("0").append(second);
        }

        return sb.toString();
    }

    /**
     * Caches the card's views, which are looked up once when the holder is created.
     */
    public class VideoTemplateViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView thumbView;
        public TextView nameView;
        public TextView priceView;
        public TextView originalPriceView;
        public TextView usedTimesView;
        public LinearLayout labelLayout;
        public TextView durationView;
        public View evenPanel;
        public View oddPanel;
        public TextView categoryView;

        public VideoTemplateViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.single_price_desc);
            originalPriceView = itemView.findViewById(R.id.original_price_desc);
            // The strike-through flag is set once here on this view's paint, so every price it
            // shows is crossed out.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            usedTimesView = itemView.findViewById(R.id.used_times);
            durationView = itemView.findViewById(R.id.duration);
            labelLayout = itemView.findViewById(R.id.label_layout);
            evenPanel = itemView.findViewById(R.id.even_panel);
            oddPanel = itemView.findViewById(R.id.odd_panel);
            categoryView = itemView.findViewById(R.id.category);
        }

        public View getEvenPanel() {
            return evenPanel;
        }

        public View getOddPanel() {
            return oddPanel;
        }

        public LinearLayout getLabelLayout() {
            return labelLayout;
        }

        public SimpleDraweeView getThumbView() {
            return thumbView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getUsedTimesView() {
            return usedTimesView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public TextView getOriginalPriceView() {
            return originalPriceView;
        }

        public TextView getDurationView() {
            return durationView;
        }

        public TextView getCategoryView() {
            return categoryView;
        }
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(VideoTemplate template, int position);
    }
}
