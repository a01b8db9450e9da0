/*
 * Binds recharge and coin-grant records to a RecyclerView, one recharge_record_item_layout row per
 * RechargeOrder. bindRecordHolder splits on pay_type. Types 1, 2 and 101 are paid recharges: the
 * row shows a payment icon, the amount, the recharge number and success or failure, and the method
 * returns early. All other types show a coin icon, the coin count, an optional expiry date and a
 * label chosen by pay_type. setOrders swaps the list and rebinds every row.
 */
package com.iflytek.uvoice.user.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.DateUtils;
import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.ArrayList;

public class RechargeRecordAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports 0.
     */
    private ArrayList<RechargeOrder> orders;
    /**
     * Built once from the application context and reused for every row.
     */
    private LayoutInflater inflater;

    public RechargeRecordAdapter(ArrayList<RechargeOrder> orders) {
        this.inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        this.orders = orders;
    }

    public void setOrders(ArrayList<RechargeOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Both branches set the visibility of statusText, rechargeIdText, expiredText and
     * createTimeText, because a recycled row may come from the other branch.
     */
    public void bindRecordHolder(final ViewHolder holder, int position) {
        final RechargeOrder order = orders.get(position);
        if (order.pay_type == 1 || order.pay_type == 2 || order.pay_type == 101) {
            // Success shows pay_time and failure shows create_at. A time of zero or less hides the
            // time line instead of formatting it.
            if (order.recharge_status == 1) {
                holder.statusText.setText("充值成功");
                holder.statusText.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.highlight_client_color));
                if (order.pay_time <= 0) {
                    holder.createTimeText.setVisibility(View.GONE);
                }
                else {
                    holder.createTimeText.setVisibility(View.VISIBLE);
                    holder.createTimeText.setText(DateUtils.format("yyyy-MM-dd HH:mm", order.pay_time));
                }
            }
            else {
                holder.statusText.setText("充值失败");
                holder.statusText.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.pay_tips_color));
                if (order.create_at <= 0) {
                    holder.createTimeText.setVisibility(View.GONE);
                }
                else {
                    holder.createTimeText.setVisibility(View.VISIBLE);
                    holder.createTimeText.setText(DateUtils.format("yyyy-MM-dd HH:mm", order.create_at));
                }
            }
            if (1 == order.pay_type) {
                //支付宝
                holder.platIcon.setImageResource(R.drawable.pay_order_alipay);
            } else if (2 == order.pay_type) {
                //微信
                holder.platIcon.setImageResource(R.drawable.pay_order_wexin);
            } else if (101 == order.pay_type) {
                // 华为
                holder.platIcon.setImageResource(R.drawable.pay_order_huawei);
            }

            // Example: if getPayAmount gives 6 and getCoins gives 60, the text reads 6元 充值60声币.
            holder.descText.setText(String.format("%1$s元 充值%2$s声币", order.getPayAmount(), order.getCoins()));
            holder.rechargeIdText.setText(String.format("流水号：%s", order.recharge_no));
            holder.rechargeIdText.setVisibility(View.VISIBLE);
            // A long press copies recharge_no to the clipboard; the empty-string concatenation
            // turns it into a String whatever its type. Returning false leaves the event
            // unconsumed, so the EditText's own long-press handling still runs.
            holder.rechargeIdText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager ic = (ClipboardManager)holder.rechargeIdText.getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
                    ic.setText("" + order.recharge_no);
                    Toast.makeText(holder.rechargeIdText.getContext(), "订单信息已复制", Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            holder.statusText.setVisibility(View.VISIBLE);
            holder.expiredText.setVisibility(View.GONE);

            // Returning here keeps the coin-grant logic below from touching paid rows.
            return;
        }

        // Expired orders get gray status text, others the client color. The pay_type labels below
        // then replace the text but keep this color. So an expired pay_type 4 order reads 注册赠送 in
        // gray, while an expired order of an unlisted type hides the status entirely.
        if (order.isExpired()) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("已过期");
            holder.statusText.setTextColor(Color.parseColor("#bcbcbc"));
        } else {
            holder.statusText.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.client_color));
        }

        holder.platIcon.setImageResource(R.drawable.shengbi_icon);

        holder.descText.setText(String.format("%s声币", order.getCoins()));
        holder.rechargeIdText.setVisibility(View.GONE);
        if (order.pay_time <= 0) {
            holder.createTimeText.setVisibility(View.GONE);
        }
        else {
            holder.createTimeText.setVisibility(View.VISIBLE);
            holder.createTimeText.setText(DateUtils.format("yyyy-MM-dd HH:mm", order.pay_time));
        }

        // The expiry date is shown only when expiration_time is positive.
        if (order.expiration_time <= 0) {
            holder.expiredText.setVisibility(View.GONE);
        } else {
            holder.expiredText.setVisibility(View.VISIBLE);
            holder.expiredText.setText(DateUtils.format("yyyy-MM-dd", order.expiration_time) + " 到期");
        }

        // pay_type 3 hides the expiry date even when expiration_time is set, while types 4 to 9
        // keep it. Any type outside 3 to 9 hides the status text.
        if (order.pay_type == 3) {
            holder.statusText.setText("人工充值");
            holder.statusText.setVisibility(View.VISIBLE);
            holder.expiredText.setVisibility(View.GONE);
        } else if (order.pay_type == 4) {
            holder.statusText.setText("注册赠送");
            holder.statusText.setVisibility(View.VISIBLE);
        } else if (order.pay_type == 5) {
            holder.statusText.setText("邀请好友");
            holder.statusText.setVisibility(View.VISIBLE);
        } else if (order.pay_type == 6) {
            holder.statusText.setText("好友充值");
            holder.statusText.setVisibility(View.VISIBLE);
        } else if (order.pay_type == 7) {
            holder.statusText.setText("Apple内购");
            holder.statusText.setVisibility(View.VISIBLE);
        } else if (order.pay_type ==8){
            holder.statusText.setText("完成答卷");
            holder.statusText.setVisibility(View.VISIBLE);
        } else if (order.pay_type ==9){
            holder.statusText.setText("会员赠送");
            holder.statusText.setVisibility(View.VISIBLE);
        }
        else {
            holder.statusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecordHolder((ViewHolder) holder, position);
    }

    /**
     * viewType is ignored because all rows share one layout.
     */
    public ViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recharge_record_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    /**
     * Holds the row's child views, looked up once at inflation. rechargeIdText is cast to
     * EditText, and the long-press copy handler is attached to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView platIcon;
        public TextView statusText;
        public TextView descText;
        public TextView createTimeText;
        public EditText rechargeIdText;
        public TextView expiredText;

        public ViewHolder(View itemView) {
            super(itemView);
            platIcon = (ImageView) itemView.findViewById(R.id.platicon);
            statusText = (TextView) itemView.findViewById(R.id.status);
            descText = (TextView) itemView.findViewById(R.id.desc);
            createTimeText = (TextView) itemView.findViewById(R.id.createtime);
            rechargeIdText = (EditText) itemView.findViewById(R.id.rechargeid);
            expiredText = (TextView) itemView.findViewById(R.id.expired_time);
        }
    }
}
