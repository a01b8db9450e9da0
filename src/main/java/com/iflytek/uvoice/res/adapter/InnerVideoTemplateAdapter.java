/*
 * Binds VideoTemplate rows with a thumbnail, name, usage count, current and struck-through
 * pre-discount price, duration, bracketed category name and labels. Labels fill the TextViews
 * already in labelLayout, and TagStyler draws their backgrounds. Row clicks go to
 * VideoTemplateListener with the template and bind-time position. The first row's first global
 * layout is reported once through onFirstLayout.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class InnerVideoTemplateAdapter extends RecyclerView.Adapter<InnerVideoTemplateAdapter.InnerVideoTemplateViewHolder> {

    private Context context;
    private List<VideoTemplate> templates;
    private TagStyler drawableHelper;
    private VideoTemplateListener listener;
    /**
     * Becomes true on the first layout of row 0, after which binds of row 0 add no listener.
     */
    private boolean laidOut;


    public InnerVideoTemplateAdapter(Context context, List<VideoTemplate> templates) {
        this.context = context;
        this.templates = templates;
        // One TagStyler per adapter, reused for every label background.
        drawableHelper = new TagStyler(context);
    }

    public void setListener(VideoTemplateListener listener) {
        this.listener = listener;
    }

    public List<VideoTemplate> getTemplates() {
        return templates;
    }

    @Override
    public InnerVideoTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public InnerVideoTemplateViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new InnerVideoTemplateViewHolder(View.inflate(context, R.layout.item_videotemplate_layout, null));
    }

    @Override
    public void onBindViewHolder(final InnerVideoTemplateViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(final InnerVideoTemplateViewHolder holder, final int position) {
        if (holder == null) return;
        final VideoTemplate template = templates.get(position);
        // A null template returns with no fields, listener or labels updated.
        if (template == null) return;

        FrescoHelper.loadImage((DraweeView) holder.thumb, template.thumb_url);
        holder.nameView.setText(template.name);
        // The count text is formatUsedTimes() put into the "%s次制作" pattern.
        holder.countView.setText(String.format("%s次制作", template.formatUsedTimes()));
        holder.realPriceView.setText(template.price_desc);
        // The struck-through pre-discount price is shown only when StringUtils.isNotEmpty(price_desc) holds
        // and the two prices differ. Otherwise it is set to empty so a recycled row keeps no old
        // price.
        if (!StringUtils.isNotEmpty(template.price_desc) || template.price_desc.equals(template.price_desc_prediscount)) {
            holder.sourcePriceView.setText("");
        } else {
            holder.sourcePriceView.setText(template.price_desc_prediscount);
        }
        holder.durationView.setText(template.getDurationStr());

        if (StringUtils.isNotEmpty(template.category_name)) {
            // For example, a category_name of "Sale" is shown as "【Sale】"; otherwise the view is
            // cleared so a reused row loses old text.
            holder.categoryView.setText("【" + template.category_name + "】");
        } else {
            holder.categoryView.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTemplateClick(template, position);
                }
            }
        });

        if (position == 0) {
            if (!laidOut) {
                holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        laidOut = true;
                        // Unlike InnerBrandAdapter, the listener is removed before onFirstLayout
                        // is called.
                        if (IflyEnvironment.getOsSdkVersion() >= 16) {
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (listener != null) {
                            listener.onFirstLayout(holder.itemView);
                        }
                    }
                });
            }
        }

        // 标签
        if (template.labelSize() > 0) {
            // The label layout is hidden when there are no labels, and shown only when there is at
            // least one.
            holder.labelLayout.setVisibility(View.VISIBLE);
            bindLabels(template.labels, holder.labelLayout);
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every child first, then shows one per label in order. Each child is cast to TextView,
     * so the layout must hold only TextViews.
     */
    private void bindLabels(ArrayList<Label> labels, LinearLayout layout) {
        if (labels == null || labels.isEmpty()) return;
        List<TextView> views = new ArrayList<TextView>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView view = (TextView) layout.getChildAt(i);
            view.setVisibility(View.GONE);
            views.add(view);
        }

        int size = labels.size();
        for (int i = 0; i < size; i++) {
            // Labels beyond the number of child views are dropped. For example, 3 children with 5
            // labels show the first 3, and 3 children with 2 labels leave the third hidden.
            if (i >= views.size()) continue;
            Label label = labels.get(i);
            views.get(i).setVisibility(View.VISIBLE);
            views.get(i).setText(label.text);
            // setBackground exists from API 16. Below it, one colour from drawableHelper.getDefaultColor() is
            // used for every label, and Color.parseColor throws IllegalArgumentException on an
            // unrecognised colour string.
            if (IflyEnvironment.getOsSdkVersion() >= 16) {
                views.get(i).setBackground(drawableHelper.createDrawable(label.rgb));
            } else {
                views.get(i).setBackgroundColor(Color.parseColor(drawableHelper.getDefaultColor()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return templates != null ? templates.size() : 0;
    }

    public class InnerVideoTemplateViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView thumb;
        private TextView nameView;
        private TextView realPriceView;
        private TextView sourcePriceView;
        private TextView countView;
        private TextView durationView;
        private LinearLayout labelLayout;
        private TextView categoryView;
        private final RelativeLayout container;
        private final RelativeLayout imageLayout;

        public InnerVideoTemplateViewHolder(View itemView) {
            super(itemView);
            thumb = (SimpleDraweeView) itemView.findViewById(R.id.sdv_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            realPriceView = (TextView) itemView.findViewById(R.id.real_amount);
            sourcePriceView = (TextView) itemView.findViewById(R.id.source_amount);
            // setFlags replaces the paint's flags with strike-through and anti-alias, and this is
            // done once per holder.
            sourcePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.ll_label);
            categoryView = (TextView) itemView.findViewById(R.id.category);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.sdv_img_layout);
        }
    }

    public interface VideoTemplateListener {
        void onFirstLayout(View itemView);

        void onTemplateClick(VideoTemplate template, int position);
    }
}
