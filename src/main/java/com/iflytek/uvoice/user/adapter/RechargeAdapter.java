/*
 * Supplies adapter-view rows of recharge amounts from a RechargeTemplate list. Each row's views
 * are recycled through a TemplateViewHolder stored as the view's tag. The single row at
 * selectedPosition gets a different background and amount colour.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.RechargeTemplate;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.ArrayList;

/**
 * 充值金额适配器
 */
public class RechargeAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<RechargeTemplate> templates;

    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public Context context;

    /**
     * Redraws only when the position changes, so reselecting the same row does nothing.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }


    /**
     * The inflater comes from the application instance. context must not be null, because getView
     * uses it for strings and colours.
     */
    public RechargeAdapter(Context context, ArrayList<RechargeTemplate> templates) {
        inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        this.templates = templates;
        this.context = context;
    }


    @Override
    public int getCount() {
        return templates != null ? templates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TemplateViewHolder holder;
        if (null == convertView) {
            holder = new TemplateViewHolder();
            // Inflated with no parent; the holder is stored as the view's tag so later calls reuse
            // its lookups.
            convertView = inflater.inflate(R.layout.vw_recharge_item, null);
            holder.itemBg = convertView.findViewById(R.id.rl_income_item_bg);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_account);
            holder.cutAmountText = (TextView) convertView.findViewById(R.id.tv_cut_account);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc_info);

            convertView.setTag(holder);
        } else {
            holder = (TemplateViewHolder) convertView.getTag();
        }

        RechargeTemplate item = templates.get(position);
        // A null template leaves the texts as they were in the recycled view, but the highlight
        // below is still applied.
        if (item != null) {
            // The real amount fills both arguments of the amount format string.
            holder.amountText.setText(String.format(context.getString(R.string.uc_amount_money_txt), item.getReal_amount(),
                    item.getReal_amount()));
            String cut_account = item.getSubtract();
            // The discount line shows only for a non-blank subtract value. Otherwise it is hidden,
            // so a recycled row drops an earlier one.
            if (StringUtils2.isNotBlank(cut_account)) {
                holder.cutAmountText.setVisibility(View.VISIBLE);
                holder.cutAmountText.setText(String.format(context.getString(R.string.uc_cut_account_txt), cut_account));
            } else {
                holder.cutAmountText.setVisibility(View.GONE);
            }

            if (StringUtils2.isNotBlank(item.desc_info)) {
                holder.descText.setText(item.desc_info);
                holder.descText.setVisibility(View.VISIBLE);
            } else {
                holder.descText.setVisibility(View.GONE);
            }
        }

        int textColor = 0;
        // The background and amount colour are set on every call, so a recycled row never keeps
        // another row's highlight.
        if (position == selectedPosition) {
            textColor = context.getResources().getColor(R.color.text_blue);
            holder.itemBg.setBackgroundResource(R.drawable.shap_income_bg_selected);
        } else {
            textColor = context.getResources().getColor(R.color.text_grace);
            holder.itemBg.setBackgroundResource(R.drawable.shap_income_bg);
        }
        holder.amountText.setTextColor(textColor);
        return convertView;
    }

    public class TemplateViewHolder {
        public View itemBg;
        public TextView amountText;
        public TextView cutAmountText;
        public TextView descText;

    }
}
