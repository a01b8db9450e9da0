/*
 * Binds CommonSpeaker rows into a selectable speaker list. Each row shows the name, a tier badge
 * and a circular cover, and marks isChecked through the root view's selected state. On click it
 * reports an analytics event and passes the speaker and its current position to the
 * SpeakerClickListener. Selection lives only in each item's isChecked field, and the adapter never
 * changes it.
 */
package com.iflytek.uvoice.create;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ThrottledClickListener;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.idata.DataCollector;
import com.tencent.bugly.R;

import java.util.List;
import java.util.Map;

public class CreateWorkSpeakAdapter extends BaseQuickAdapter<CommonSpeaker, BaseViewHolder> {
    private static final String TAG = "CreateWorkSpeakAdapter";
    public interface SpeakerClickListener {

        void onSpeakerClick(CommonSpeaker speaker, int adapterPosition);
    }

    public SpeakerClickListener listener;

    public CreateWorkSpeakAdapter(@Nullable List<CommonSpeaker> data, SpeakerClickListener listener) {
        super(R.layout.view_speak_type_item2, data);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull final BaseViewHolder helper, final CommonSpeaker item) {
        final RelativeLayout container = helper.getView(R.id.ll_root);
        final ImageView ivIcon = helper.getView(R.id.iv_cover);
        final ImageView ivMarkVip = helper.getView(R.id.iv_speak_vip_tag);
        final TextView tvName = helper.getView(R.id.tv_speaker_name);
        final ImageView ivEmotVolume = helper.getView(R.id.iv_speaker_package_crown);

        tvName.setText(item.speaker_name);
        // vip_type 2 picks the VIP badge and any other value the free badge; the badge is visible
        // only for 1 or 2, so a value of 0 hides it.
        ivMarkVip.setImageResource(item.vip_type == 2 ? R.mipmap.create_work_vip : R.mipmap.create_work_free);
        ivMarkVip.setVisibility(item.vip_type == 1 || item.vip_type == 2 ? View.VISIBLE : View.GONE);

        // The crown view is hidden on every row of this list.
        ivEmotVolume.setVisibility(View.GONE);

        if (StringUtils2.isNotBlank(item.img_url) && mContext != null) {
            // The Glide load is skipped and an error logged when the host activity is finishing;
            // with a blank URL nothing is loaded or cleared.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                LogUtil.error(TAG, "mActivity is finish");
            } else {
                Glide.with(mContext).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivIcon);
            }
        }

        // Selection is shown through the View selected state rather than by toggling separate
        // views.
        container.setSelected(item.isChecked);

        container.setOnClickListener(new ThrottledClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> map = null;
                // The event is sent with a null parameter map.
                DataCollector.reportEvent("A9000029", map);
                // getAdapterPosition is read at click time, so it gives the row's current position
                // rather than the one at bind.
                listener.onSpeakerClick(item, helper.getAdapterPosition());
            }
        });
    }
}
