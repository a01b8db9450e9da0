/*
 * A RecyclerView adapter listing text templates. Each row can be expanded to show its whole text
 * and can be marked as the chosen template. The open and selected state lives on the TextTemplate
 * items themselves; the adapter flips these flags and then rebinds every row. Each toggle leaves
 * at most one item open and at most one selected. Selection changes are reported to
 * TemplateSelectListener.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.domain.bean.TextTemplate;
import com.iflytek.uvoice.R;

import java.util.List;

/**
 * <p> Title: 模板适配器</p>
 */

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    public Context context;
    /**
     * Kept by reference and modified in place through the items' isOpen and isSelect flags; a null
     * list means zero rows.
     */
    public List<TextTemplate> templates;
    public TemplateSelectListener listener;

    public interface TemplateSelectListener {
        void onTemplateSelected(TextTemplate selected, int pos);
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = View.inflate(context, R.layout.template_item_layout, null);
        return new TemplateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, final int position) {

        if (holder != null) {
            // Rows are filled as follows: contentView shows the template name, actionView its
            // text, and nameView works as the select button with a label and row colour that
            // follow isSelect.
            TextTemplate tt = templates.get(position);
            if (tt != null) {
                holder.getContentView().setText(tt.name);
                holder.getActionView().setText(tt.text);
                if (tt.isSelect) {
                    holder.getNameView().setText("已选择");
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color
                            .color_toast_success));
                } else {
                    holder.getNameView().setText("选择");
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color
                            .color_white));
                }
                // An open row shows its text on multiple lines with arrow_down, and a closed row
                // shows a single line with arrow_up.
                if (tt.isOpen) {
                    holder.getActionView().setSingleLine(false);
                    holder.getArrowView().setImageResource(R.drawable.arrow_down);
                } else {
                    holder.getActionView().setSingleLine(true);
                    holder.getArrowView().setImageResource(R.drawable.arrow_up);
                }
                // The position is captured at bind time; this holds because every toggle calls
                // notifyDataSetChanged, which rebinds all rows with fresh positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleOpen(position);
                    }
                });
                holder.getArrowView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleOpen(position);
                    }
                });
                // Only the select label changes selection; clicks on the rest of the row or on the
                // arrow only expand or collapse it.
                holder.getNameView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelect(position);
                    }
                });
            }
        }
    }

    /**
     * Flips the target row and closes every other row. For example, with row 0 open, toggleOpen(2)
     * closes row 0 and opens row 2, while toggleOpen(0) simply closes row 0.
     */
    public final void toggleOpen(int position) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            TextTemplate tt = templates.get(i);
            if (i == position) {
                if (tt.isOpen) {
                    tt.isOpen = false;
                } else {
                    tt.isOpen = true;
                }
            } else if (tt.isOpen) {
                tt.isOpen = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (templates != null) {
            return templates.size();
        }
        return 0;
    }


    /**
     * Selecting a row reports it with its position, and deselecting it reports null and -1. Other
     * rows are cleared silently with no callback. The listener runs inside the loop, before the
     * list is refreshed.
     */
    public final void toggleSelect(int position) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            TextTemplate tt = templates.get(i);
            if (i == position) {
                if (tt.isSelect) {
                    tt.isSelect = false;
                    if (listener != null) {
                        listener.onTemplateSelected(null, -1);
                    }
                } else {
                    tt.isSelect = true;
                    if (listener != null) {
                        listener.onTemplateSelected(tt, position);
                    }
                }
            } else if (tt.isSelect) {
                tt.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }


    public TemplateAdapter(Context context, List<TextTemplate> templates, final
    TemplateSelectListener listener) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView contentView;
        public TextView actionView;

        public ImageView arrowView;

        /**
         * Looks up the four row views once per holder, so binding only sets their content.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_template_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_template_content);
            actionView = (TextView) itemView.findViewById(R.id.tv_template_action);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_template_arrow);
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getActionView() {
            return actionView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getArrowView() {
            return arrowView;
        }
    }
}
