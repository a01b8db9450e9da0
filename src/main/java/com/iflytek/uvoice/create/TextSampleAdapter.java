/*
 * Renders a list of text templates as rows that show a title, the content and a select label, and
 * keeps two flags on each TextTemplate: isSelect and isOpen. bindHolder reads those flags to
 * choose the label text, background colour, single-line or wrapped content and toggle icon. A
 * click on a row or its icon calls toggleOpen, and a click on the select label calls toggleSelect.
 * Both toggles rewrite the flags of every element in the list, so at most one row is open and at
 * most one is selected, and then they rebind every row. Selection changes are reported to
 * OnTextSelectListener.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.uvoice.R;

import java.util.List;

public class TextSampleAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is held by reference, not copied. The toggles change isSelect and isOpen on its
     * elements in place, so the code that supplied the list sees the same flags.
     */
    private List<TextTemplate> templates;
    private OnTextSelectListener listener;

    public TextSampleAdapter(Context context, List<TextTemplate> templates, OnTextSelectListener listener) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((TextSampleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also stops the loops in toggleSelect and toggleOpen
        // from running.
        return templates != null ? templates.size() : 0;
    }

    public TextSampleViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_textsample_layout, null);
        return new TextSampleViewHolder(view);
    }

    public void bindHolder(TextSampleViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        final TextTemplate template = templates.get(position);
        if (template == null) {
            return;
        }

        holder.titleText.setText(template.name);
        holder.contentText.setText(template.text);
        // Selection sets both the label text and the background colour, so the two always agree
        // for a bound row.
        if (template.isSelect) {
            holder.selectText.setText("已选择");
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.textsample_sel));
        } else {
            holder.selectText.setText("选择");
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Open rows let the content wrap over several lines, closed rows are held to a single
        // line, and the icon drawable swaps to match.
        if (template.isOpen) {
            holder.contentText.setSingleLine(false);
            holder.toggleIcon.setImageResource(R.drawable.textsample_close);
        } else {
            holder.contentText.setSingleLine(true);
            holder.toggleIcon.setImageResource(R.drawable.textsample_open);
        }

        // Listeners are set again on every bind and capture the position of that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOpen(position);
            }
        });
        holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOpen(position);
            }
        });
        holder.selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelect(position);
            }
        });
    }

    /**
     * This enforces single selection. Clicking an unselected row selects it and clears any other
     * row, and clicking the selected row clears it. The listener receives (template, position) on
     * select and (null, -1) on clear, and hears nothing about rows cleared as a side effect.
     * Example: row 2 is selected and row 0 is clicked, so row 2 is cleared, row 0 is set and the
     * listener gets (row 0's template, 0).
     */
    private void toggleSelect(final int position) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            TextTemplate t = templates.get(i);
            if (i == position) {
                if (t.isSelect) {
                    t.isSelect = false;
                    if (listener != null) {
                        listener.onTemplateSelected(null, -1);
                    }
                } else {
                    t.isSelect = true;
                    if (listener != null) {
                        listener.onTemplateSelected(t, position);
                    }
                }
            } else {
                if (t.isSelect) {
                    t.isSelect = false;
                }
            }
        }
        // Every row is rebound because a row other than the clicked one may have lost its flag.
        notifyDataSetChanged();
    }

    /**
     * This follows the same pattern as toggleSelect but has no listener, and at most one row stays
     * open. Example: row 1 is open and row 3 is tapped, so row 1 closes and row 3 opens. Tapping
     * row 3 again leaves every row closed.
     */
    private void toggleOpen(final int position) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            TextTemplate t = templates.get(i);
            if (i == position) {
                if (t.isOpen) {
                    t.isOpen = false;
                } else {
                    t.isOpen = true;
                }
            } else {
                if (t.isOpen) {
                    t.isOpen = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    public class TextSampleViewHolder extends RecyclerView.ViewHolder {

        private TextView selectText, titleText, contentText;
        private ImageView toggleIcon;

        public TextSampleViewHolder(View itemView) {
            super(itemView);
            selectText = (TextView) itemView.findViewById(R.id.tv_select);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            toggleIcon = (ImageView) itemView.findViewById(R.id.iv_openclose);
        }
    }

    public interface OnTextSelectListener {
        void onTemplateSelected(TextTemplate template, int position);
    }
}
