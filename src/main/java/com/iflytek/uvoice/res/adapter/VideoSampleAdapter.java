/*
 * Binds a list of VideoTemplate objects into RecyclerView cells. Each cell shows a square
 * thumbnail, the name, a use count, the price with an optional struck-through earlier price, the
 * duration, a category, and as many labels as the cell layout holds. onCreateViewHolder and
 * onBindViewHolder only delegate to the public inflateViewHolder and bindItem, which do the work.
 * Taps on a cell go to the VideoTemplateClickListener given at construction, together with the
 * template and its bind-time position. The caller shares the template list with the adapter and
 * can swap it through setTemplates, which rebinds every row.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the video template list.
 */
public class VideoSampleAdapter extends RecyclerView.Adapter<VideoSampleAdapter.VideoSampleViewHolder> {
    /**
     * Receives a tap on a cell; position is the adapter position at the time the cell was bound,
     * not when it was tapped.
     */
    public interface VideoTemplateClickListener{
        void onVideoTemplateClick(VideoTemplate template, int position);
    }

    private Context context;
    private List<VideoTemplate> templates;

    private VideoTemplateClickListener listener;

    /**
     * Builds label backgrounds from a label's rgb value and is created once, from the context, in
     * the constructor.
     */
    private TagStyler colorHelper;

    public VideoSampleAdapter(Context context, List<VideoTemplate> templates, VideoTemplateClickListener listener) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
        colorHelper = new TagStyler(this.context);
    }

    @Override
    public VideoSampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoSampleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the root view's layout params are not taken from the
        // RecyclerView.
        View convertView = View.inflate(context, R.layout.item_video_layout, null);
        VideoSampleViewHolder holder = new VideoSampleViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(VideoSampleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Returns early on a null holder or a null template at position, which leaves the cell's
     * previous content in place. Each field below is set on both branches of its condition because
     * holders are reused for other positions and would otherwise show stale values.
     */
    public void bindItem(VideoSampleViewHolder holder, final int position) {
        VideoSampleViewHolder vHolder = holder;
        if (vHolder == null) {
            return;
        }

        final VideoTemplate template = templates.get(position);

        if (template == null) {
            return;
        }

        // Even positions show only the right divider and odd positions show only the left one,
        // e.g. position 4 shows the right divider and position 5 the left.
        if (position % 2 == 0) {
            vHolder.leftDivider.setVisibility(View.GONE);
            vHolder.rightDivider.setVisibility(View.VISIBLE);
        } else {
            vHolder.leftDivider.setVisibility(View.VISIBLE);
            vHolder.rightDivider.setVisibility(View.GONE);
        }

        // Sizes the thumbnail to a square half the display width, e.g. a 1080 px wide display
        // gives a 540 by 540 thumbnail.
        ViewGroup.LayoutParams param = vHolder.thumbView.getLayoutParams();
        param.width = vHolder.thumbView.getResources().getDisplayMetrics().widthPixels
                / 2;
        param.height = param.width;
        vHolder.thumbView.setLayoutParams(param);
        FrescoHelper.loadImage((DraweeView) vHolder.thumbView, template.thumb_url);
        vHolder.nameView.setText(template.name);
        vHolder.usedTimesView.setText(String.format("%s次制作", template.formatUsedTimes()));

        vHolder.priceView.setText(template.price_desc);

        // The earlier price shows only when a current price exists and differs from it; otherwise
        // the view is cleared so a recycled cell drops old text.
        if (StringUtils.isNotEmpty(template.price_desc) && !template.price_desc
                .equals(template.price_desc_prediscount)) {
            vHolder.originalPriceView.setText(template.price_desc_prediscount);
        } else {
            vHolder.originalPriceView.setText("");
        }

        vHolder.durationView.setText(formatDuration(template.video_duration));

        if (StringUtils.isNotEmpty(template.category_name)) {
            vHolder.categoryView.setText("【" + template.category_name + "】");
        } else {
            vHolder.categoryView.setText("");
        }

        // The listener is read at click time, so a null listener simply ignores taps.
        vHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoTemplateClick(template, position);
                }
            }
        });

        if (template.labelSize() > 0) {
            vHolder.labelLayout.setVisibility(View.VISIBLE);
            bindLabels(template.labels, vHolder.labelLayout);
        } else {
            vHolder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the TextView children already in labelLayout rather than adding views. All children
     * are hidden first, then the first labels fill them in order. Labels beyond the child count
     * are dropped, e.g. 5 labels and 3 children show 3. Every child must be a TextView or the cast
     * throws.
     */
    private void bindLabels(ArrayList<Label> labels, LinearLayout labelLayout) {
        if (labels == null || labels.isEmpty()) {
            return;
        }

        List<TextView> labelViewList = new ArrayList<>();
        for (int i = 0; i < labelLayout.getChildCount(); i++) {
            TextView textView = (TextView) labelLayout.getChildAt(i);
            textView.setVisibility(View.GONE);
            labelViewList.add(textView);
        }

        int size = labels.size();
        for (int i = 0; i < size; i++) {
            if (i >= labelViewList.size()) {
                break;
            }

            Label label = labels.get(i);
            labelViewList.get(i).setVisibility(View.VISIBLE);
            labelViewList.get(i).setText(label.text);

            // View.setBackground exists only from API 16; older versions get a plain default
            // colour instead of the label's own.
            if (IflyEnvironment.getOsSdkVersion() >= 16) {
                labelViewList.get(i).setBackground(colorHelper.createDrawable(label.rgb));
            } else {
                labelViewList.get(i).setBackgroundColor(Color.parseColor(colorHelper.getDefaultColor()));
            }
        }
    }

    /**
     * @param duration Unit in milliseconds.
     */
    private String formatDuration(long duration) {
        // Truncates to whole seconds and pads seconds, but not minutes, to two digits. For
        // example, 125000 ms gives 125 s, then m 2 and s 5, so "2:05".
        int second = (int) (duration / 1000);
        int m = second / 60;
        int s = second % 60;
        String mStr = (m > 9) ? (String.valueOf(m)) : ("" + m);
        String sStr = (s > 9) ? (String.valueOf(s)) : ("0" + s);

        return mStr + ":" + sStr;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows.
        return templates != null && !templates.isEmpty() ? templates.size() : 0;
    }

    /**
     * Keeps the caller's list without copying it and rebinds all rows.
     */
    public void setTemplates(ArrayList<VideoTemplate> templates) {
        this.templates = templates;
        this.notifyDataSetChanged();
    }

    public class VideoSampleViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView thumbView;
        private TextView nameView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView usedTimesView;
        private TextView durationView;

        private LinearLayout labelLayout;
        private View leftDivider;
        private View rightDivider;
        private TextView categoryView;

        public VideoSampleViewHolder(View view) {
            super(view);

            thumbView = (SimpleDraweeView) view.findViewById(R.id.sdv_img);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            priceView = (TextView) view.findViewById(R.id.real_amount);
            originalPriceView = (TextView) view.findViewById(R.id.source_amount);
            // Replaces the paint flags with strike-through plus anti-aliasing, once per holder
            // rather than on every bind.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            usedTimesView = (TextView) view.findViewById(R.id.tv_count);
            durationView = (TextView) view.findViewById(R.id.duration);

            labelLayout = (LinearLayout) view.findViewById(R.id.ll_label);
            leftDivider = view.findViewById(R.id.left_divider);
            rightDivider = view.findViewById(R.id.right_divider);
            categoryView = (TextView) view.findViewById(R.id.category);
        }
    }
}
