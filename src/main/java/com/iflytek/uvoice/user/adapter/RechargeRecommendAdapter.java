/*
 * Shows RechargeRecommend entries in a RecyclerView, one row per referred user, with the award, a
 * masked phone number and the referral date. onBindViewHolder fills RechargeRecommendHolder's
 * three text views and calls maskPhone for the phone. setRecommends swaps the backing list and
 * redraws it.
 */
package com.iflytek.uvoice.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.RechargeRecommend;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.List;

public class RechargeRecommendAdapter extends RecyclerView.Adapter<RechargeRecommendAdapter.RechargeRecommendHolder> {

    public LayoutInflater inflater;
    public List<RechargeRecommend> recommends;

    public RechargeRecommendAdapter(List<RechargeRecommend> recommends){
        this.inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        this.recommends = recommends;
    }

    @Override
    public RechargeRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recharge_recommend_item, parent, false);
        return new RechargeRecommendHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RechargeRecommendHolder holder, int position) {
        RechargeRecommend recommend = recommends.get(position);

        // A null entry leaves the recycled row showing whatever it was last bound to.
        if(null != holder && null != recommend){
            // The award amount goes through PayOrder.getYuan before it is formatted with the coin
            // suffix.
            holder.award.setText(String.format("+%s声币", PayOrder.getYuan(recommend.recommending_user_award_amount)));
            holder.phone.setText(maskPhone(recommend.recommended_user_phone));
            holder.time.setText(DateUtils.formatTime("yyyy-MM-dd", recommend.recommended_time));
        }
    }

    /**
     * Keeps the first three and last four characters, so 12345678901 becomes 123****8901. A blank
     * string or one shorter than 11 characters comes back unchanged. A longer string is also cut
     * to three plus **** plus four, so a 13-character value loses six middle characters.
     */
    public final String maskPhone(String phone){
        String maskPhone = phone;

        if(StringUtils2.isNotBlank(phone) && phone.length() >= 11){
            maskPhone = String.format("%1$s****%2$s", phone.substring(0,3), phone.substring(phone.length() - 4));
        }

        return maskPhone;
    }

    public void setRecommends(List<RechargeRecommend> recommends) {
        this.recommends = recommends;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        int count = 0;
        if(null != recommends){
            count = recommends.size();
        }
        return count;
    }

    public class RechargeRecommendHolder extends RecyclerView.ViewHolder{

        public TextView award;
        public TextView phone;
        public TextView time;

        public RechargeRecommendHolder(View itemView) {
            super(itemView);

            award = (TextView)itemView.findViewById(R.id.award);
            phone = (TextView)itemView.findViewById(R.id.phone);
            time = (TextView)itemView.findViewById(R.id.time);
        }
    }
}
