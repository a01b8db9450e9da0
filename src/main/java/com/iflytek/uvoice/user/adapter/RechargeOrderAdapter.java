/*
 * Binds each RechargeOrder in a list to one RecyclerView row showing its status, payment icon,
 * amount and time, plus a copyable serial number or an expiry date depending on the order.
 * onCreateViewHolder inflates a row, and RechargeOrderHolder looks up its child views once;
 * onBindViewHolder then fills those views for each position. Orders whose pay_type is 1, 2 or 101
 * are shown as paid recharges with a success or failure state. Every other pay_type is shown as a
 * coin grant with a label, an expiry date and an expired marker. setOrders swaps the list the
 * adapter reads from and redraws every row.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;

public class RechargeOrderAdapter extends RecyclerView.Adapter<RechargeOrderAdapter.RechargeOrderHolder> {

    public LayoutInflater inflater;
    /**
     * Read by reference, not copied; a null list shows zero rows because getItemCount guards it.
     */
    public ArrayList<RechargeOrder> orders;

    public RechargeOrderAdapter(ArrayList<RechargeOrder> orders){
        // Rows are inflated with the application context rather than the parent's context.
        this.inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        this.orders = orders;
    }

    @Override
    public RechargeOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.recharge_order_item, parent, false);
        return new RechargeOrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RechargeOrderHolder holder, int position) {
        // Called only for positions below getItemCount, so orders is non-null here.
        final RechargeOrder order = orders.get(position);

        //设置充值订单
        if(1 == order.pay_type || 2 == order.pay_type || 101 == order.pay_type){
            // Rows are recycled, so each branch sets the text and visibility of every view it uses
            // instead of relying on layout defaults. A successful recharge shows pay_time and a
            // failed one shows create_at. A time of 0 or less hides the time view rather than
            // formatting it.
            if(1 == order.recharge_status){
                holder.status.setText("充值成功");
                holder.status.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.order_normal));
                if(order.pay_time <= 0){
                    holder.time.setVisibility(View.GONE);
                }else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", order.pay_time));
                }
            }else {
                holder.status.setText("充值失败");
                holder.status.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.order_error));
                if(order.create_at <= 0){
                    holder.time.setVisibility(View.GONE);
                }else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", order.create_at));
                }
            }

            //设置支付图标
            if(1 == order.pay_type){
                holder.icon.setImageResource(R.drawable.ic_weixin);
            }else if(2 == order.pay_type){
                holder.icon.setImageResource(R.drawable.ali_pay_icon);
            }else if(101 == order.pay_type){
                holder.icon.setImageResource(R.drawable.google_pay_icon);
            }

            //支付金额
            holder.amount.setText(String.format(
                    "%1$s元 充值%2$s声币", order.getPayAmount(), order.getCoins()));

            //订单流水
            holder.serialNumber.setText(String.format("流水号：%s", order.recharge_no));
            // The coin-grant branch hides the serial number, so a recycled row needs it shown
            // again.
            holder.serialNumber.setVisibility(View.VISIBLE);
            // A long press copies recharge_no to the clipboard and shows a toast, but only when
            // IflyEnvironment.isDataCollectionEnabled() is true. Returning false leaves the long
            // press unconsumed, so the EditText's own long-press handling still runs.
            holder.serialNumber.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(IflyEnvironment.isDataCollectionEnabled()){
                        final ClipboardManager cmb = (ClipboardManager) holder.serialNumber.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(order.recharge_no + "");
                        Toast.makeText(holder.serialNumber.getContext(), "订单信息已复制", Toast.LENGTH_LONG).show();
                    }
                    return  false;
                }
            });

            holder.status.setVisibility(View.VISIBLE);
            // Expiry dates are only shown for coin grants.
            holder.expiration.setVisibility(View.GONE);
        }else {

            // For coin grants the status colour is decided here: a fixed colour plus the expired
            // label when isExpired() holds, otherwise the plenary_color1 resource. The label is
            // applied again after the pay_type chain below, because that chain overwrites the
            // text.
            if(order.isExpired()){
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已过期");
                holder.status.setTextColor(Color.parseColor("#bcbcbc"));
            }else {
                holder.status.setTextColor(UVoiceApplication.getInstance().getResources().getColor(R.color.plenary_color1));
            }

            holder.icon.setImageResource(R.drawable.charge_sound_icon);

            holder.amount.setText(String.format("%s声币",order.getCoins()));

            // Coin grants have no serial number to show.
            holder.serialNumber.setVisibility(View.GONE);

            if(order.pay_time <= 0){
                holder.time.setVisibility(View.GONE);
            }else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", order.pay_time));
            }

            // An expiration_time of 0 or less hides the expiry line; otherwise the date is
            // formatted to day precision with the 到期 suffix.
            if(order.expiration_time <= 0){
                holder.expiration.setVisibility(View.GONE);
            }else {
                holder.expiration.setVisibility(View.VISIBLE);
                holder.expiration.setText(DateUtils.formatTime("yyyy-MM-dd", order.expiration_time) + " 到期");
            }

            // Manual recharges never show an expiry date, even when expiration_time is set.
            // Unlisted types hide the status text unless the order has expired.
            if(order.pay_type == 3){
                holder.status.setText("人工充值");
                holder.status.setVisibility(View.VISIBLE);
                holder.expiration.setVisibility(View.GONE);
            }else if(order.pay_type == 4){
                holder.status.setText("注册赠送");
                holder.status.setVisibility(View.VISIBLE);
            }else if(order.pay_type == 5){
                holder.status.setText("邀请好友");
                holder.status.setVisibility(View.VISIBLE);
            }else if(order.pay_type == 6){
                holder.status.setText("好友充值");
                holder.status.setVisibility(View.VISIBLE);
            }else if(order.pay_type == 7){
                holder.status.setText("Apple内购");
                holder.status.setVisibility(View.VISIBLE);
            }else if(order.pay_type == 8){
                holder.status.setText("完成答卷");
                holder.status.setVisibility(View.VISIBLE);
            }else if(order.pay_type == 9){
                holder.status.setText("会员赠送");
                holder.status.setVisibility(View.VISIBLE);
            }else {
                holder.status.setVisibility(View.GONE);
            }
            // Runs last, so an expired grant always shows the expired label and a visible status,
            // whatever pay_type label or GONE state the chain set. The colour was already set
            // before the chain.
            if(order.isExpired()){
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("已过期");
            }
        }
    }

    public void setOrders(ArrayList<RechargeOrder> orders) {
        this.orders = orders;
        // A full refresh with no diffing, so every visible row is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from being called.
        int count = 0;
        if(null != orders){
            count = orders.size();
        }
        return count;
    }

    /**
     * Caches the row's child views so that binding needs no repeated lookups; the serial number is
     * an EditText.
     */
    public class RechargeOrderHolder extends RecyclerView.ViewHolder{

        public ImageView icon;
        public TextView status;
        public TextView amount;
        public TextView time;
        public EditText serialNumber;
        public TextView expiration;

        public RechargeOrderHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            status = (TextView)itemView.findViewById(R.id.status);
            amount = (TextView)itemView.findViewById(R.id.amount);
            // Looked up by the createtime id, but it shows either pay_time or create_at depending
            // on the order.
            time = (TextView)itemView.findViewById(R.id.createtime);
            serialNumber = itemView.findViewById(R.id.serial_number);
            expiration = itemView.findViewById(R.id.expiration);
        }
    }
}
