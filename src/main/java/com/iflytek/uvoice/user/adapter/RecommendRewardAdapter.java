/*
 * Lists referral rewards in a RecyclerView, one recommendreward_item_layout row per
 * RechargeRecommend. Each row shows the reward, the referred user's masked phone and the referral
 * date. setRecommends swaps the list and rebinds every row.
 */
package com.iflytek.uvoice.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.RechargeRecommend;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.List;

public class RecommendRewardAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<RechargeRecommend> recommends;

    public RecommendRewardAdapter(List<RechargeRecommend> recommends) {
        this.inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        this.recommends = recommends;
    }

    public void setRecommends(List<RechargeRecommend> recommends) {
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    public void bindRewardHolder(final RewardHolder holder, int position) {
        RechargeRecommend recommend = recommends.get(position);
        // A null entry leaves the row's views as they were.
        if (holder != null && recommend != null) {

            // The amount goes through PayOrder.getYuan before formatting, so the number shown is
            // that conversion's result, not the raw field.
            holder.coinsText.setText(String.format("+%s声币", PayOrder.getYuan(recommend.recommending_user_award_amount)));

            holder.callerText.setText(maskPhone(recommend.recommended_user_phone));
            holder.timeText.setText(DateUtils.format("yyyy-MM-dd", recommend.recommended_time));
        }
    }

    /**
     * Hides the middle of values of 11 or more characters, keeping the first three and the last
     * four. For example, 12345678901 becomes 123****8901, and in a 12-character value five middle
     * characters become four stars. Shorter or empty values come back unchanged.
     */
    private String maskPhone(String phone) {
        if (StringUtils.isNotEmpty(phone) && phone.length() >= 11) {
            return String.format("%1$s****%2$s", phone.substring(0, 3), phone.substring(phone.length() - 4));
        }
        return phone;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRewardHolder((RewardHolder) holder, position);
    }

    public RewardHolder createRewardHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recommendreward_item_layout, parent, false);
        return new RewardHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRewardHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return recommends != null ? recommends.size() : 0;
    }

    public class RewardHolder extends RecyclerView.ViewHolder {

        public TextView coinsText;
        public TextView callerText;
        public TextView timeText;

        public RewardHolder(View itemView) {
            super(itemView);
            coinsText = (TextView) itemView.findViewById(R.id.shengbi);
            callerText = (TextView) itemView.findViewById(R.id.caller);
            timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
