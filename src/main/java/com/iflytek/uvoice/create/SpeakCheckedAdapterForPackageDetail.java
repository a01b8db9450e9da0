/*
 * Binds CommonSpeaker rows for the package-detail list, using the item_scene_choose layout. Each
 * row shows the name, the language, a style-count line with its number shown in a different
 * colour, a pill-style badge from the first label, and a round cover. The adapter has no playback
 * controls: tapping anywhere on a row passes the whole data list and the row's position to an
 * optional listener.
 */
package com.iflytek.uvoice.create;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Label;
import com.iflytek.uvoice.R;

import java.util.List;

public class SpeakCheckedAdapterForPackageDetail extends BaseQuickAdapter<CommonSpeaker, BaseViewHolder> {

    public interface OnSpeakerClickListener {

        void onSpeakerClick(List<CommonSpeaker> speakerList, int clickPosition);

    }

    /**
     * May stay null; the row click checks for it before calling.
     */
    public OnSpeakerClickListener listener;
    public void setListener(OnSpeakerClickListener listener) {
        this.listener = listener;
    }

    public SpeakCheckedAdapterForPackageDetail(@Nullable List<CommonSpeaker> data) {
        // The row layout is fixed, and the initial list may be null.
        super(R.layout.item_scene_choose, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final CommonSpeaker item) {

        TextView tv_vip_lab = (TextView) helper.getView(R.id.tv_vip_lab);
        TextView tv_label = (TextView) helper.getView(R.id.tv_label);
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        TextView tv_speaker_name = (TextView) helper.getView(R.id.tv_speaker_name);
        TextView tv_speaker_style = (TextView) helper.getView(R.id.tv_speaker_style);
        TextView tv_speaker_language = (TextView) helper.getView(R.id.tv_speaker_language);
        tv_speaker_name.setText(item.speaker_name);
        // For a styleNum of 12 the text is 含12种风格, which is 6 characters. The span then runs from
        // index 1 to index 4, exclusive, and colours indices 1 to 3: the two digits and the
        // character after them.
        SpannableString spannableString = new SpannableString(String.format("含%s种风格",item.styleNum));
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.translate_num_text_color)), 1, spannableString.length()
                - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_speaker_style.setText(spannableString);
        tv_speaker_language.setText(item.speaker_language);

        // Only the first label is used. Each branch sets the badge's visibility, so a recycled row
        // never keeps a badge that belonged to another item.
        if (item.labels != null && item.labels.size() > 0) {
            Label label = item.labels.get(0);
            if (label != null && label.text != null) {
                // Each known label gets its own background, text colour and text, so a recycled
                // view is fully restyled.
                if ("最热".equals(label.text)) {
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setBackgroundResource(R.drawable.shape_hint_background_pink);
                    tv_label.setTextColor(Color.parseColor("#FFF64041"));
                    tv_label.setText("最热");
                } else if ("最新".equals(label.text)) {
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setBackgroundResource(R.drawable.shape_hint_background_green);
                    tv_label.setTextColor(Color.parseColor("#00B640"));
                    tv_label.setText("最新");
                } else {
                    tv_label.setVisibility(View.GONE);
                }
            } else {
                tv_label.setVisibility(View.GONE);
            }
        } else {
            tv_label.setVisibility(View.GONE);
        }


        // With a blank img_url nothing is loaded, and the cover keeps its earlier image.
        if(StringUtils2.isNotBlank(item.img_url))
            Glide.with(mContext).load(item.img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_cover);

        // A new listener is set on every bind. The position is read when the tap happens, so it
        // follows later moves, and it can be RecyclerView's NO_POSITION if the row is being
        // removed.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpeakerClick(getData(), helper.getAdapterPosition());
                }
            }
        });
    }
}
