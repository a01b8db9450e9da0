/*
 * Shows a work's text split into portions. Each row holds the portion's text plus the avatar and
 * name of the speaker whose speaker_no matches the portion. Rows alternate between two layouts,
 * one for even positions and one for odd, and the row at selectedPosition gets a highlight text
 * colour. updateData and setSelectedPosition both redraw the whole list.
 */
package com.iflytek.uvoice.res.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.SpeakerSimple;
import com.iflytek.domain.bean.WorksTextPortion;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 作品文本适配器
 */

public class WorksTextAdapter extends RecyclerView.Adapter<WorksTextAdapter.WorksTextViewHolder> {

    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public List<SpeakerSimple> speakers;
    public Context context;
    public LayoutInflater inflater;
    public List<WorksTextPortion> portions;


    public WorksTextAdapter(Context context, List<WorksTextPortion> portions, List<SpeakerSimple> speakers) {
        this.context = context;
        this.portions = portions;
        this.speakers = speakers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public WorksTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // viewType comes from getItemViewType, which yields only 1 or 2; any other value falls
        // back to the first layout.
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.item_works_text, parent, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.item_works_text_2, parent, false);
                break;
            default:
                itemView = inflater.inflate(R.layout.item_works_text, parent, false);
                break;
        }

        return new WorksTextViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorksTextViewHolder holder, int position) {
        WorksTextPortion textPortion = portions.get(position);
        // For a null portion, text, avatar and name are left as they are and only the text colour
        // below is set.
        if (textPortion != null) {
            String textStr = textPortion.text_content;
            // Blank text clears the view instead of going through cleanText.
            if (StringUtils2.isNotBlank(textStr)) {
                textStr = cleanText(textStr);
                holder.contentView.setText(LyricUtils.stripMatches(textStr, ""));
            } else {
                holder.contentView.setText(null);
            }
            //设置speaker头像和name
            SpeakerSimple speakerSimple = findSpeaker(textPortion);
            // Both branches set avatar and name, so a recycled row never keeps a previous
            // speaker's picture or name.
            if (speakerSimple != null) {
                if (StringUtils2.isNotBlank(speakerSimple.img_url)) {
                    FrescoHelper.loadImage(holder.avatarView, speakerSimple.img_url);
                } else {
                    holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_user_icon));
                }

                holder.nameView.setText(speakerSimple.speaker_name);
            } else {
                holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_user_icon));
                holder.nameView.setText(null);
            }
        }

        // Set on every bind because holders are reused between the selected row and the others.
        if (selectedPosition != position) {
            int mTextColor = UVoiceApplication.getInstance().getResources().getColor(R.color.app_deep_grey);
            holder.contentView.setTextColor(mTextColor);
        } else {
            int mTextColor = UVoiceApplication.getInstance().getResources().getColor(R.color.c_6f6cff);
            holder.contentView.setTextColor(mTextColor);
        }
    }

    /**
     * 按正则依次清理文本
     */
    public final String cleanText(String sourceText) {
        String dest = Pattern.compile("", Pattern.CASE_INSENSITIVE).matcher(sourceText).replaceAll("").trim();
        dest = Pattern.compile("", Pattern.CASE_INSENSITIVE).matcher(dest).replaceAll("");
        return Pattern.compile("", Pattern.CASE_INSENSITIVE).matcher(dest).replaceAll("");
    }

    /**
     * 查询SpeakerSimple
     */
    public final SpeakerSimple findSpeaker(WorksTextPortion portion) {
        if (speakers != null && portion != null && StringUtils2.isNotBlank(portion.speaker_no)) {
            for (SpeakerSimple speakerSimple : speakers) {
                if (portion.speaker_no.equals(speakerSimple.speaker_no)) {
                    return speakerSimple;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the caller's lists themselves. selectedPosition is not reset, so after new data it may
     * highlight a different portion.
     */
    public void updateData(List<WorksTextPortion> textPortions, List<SpeakerSimple> speakerSimples) {
        portions = textPortions;
        speakers = speakerSimples;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return portions != null ? portions.size() : 0;
    }

    /**
     * 设置item类型
     */
    @Override
    public int getItemViewType(int position) {
        // Even positions give type 1 and odd positions give type 2: positions 0, 1, 2 map to 1, 2,
        // 1.
        int modeCount = position % 2;
        if (modeCount == 0) {
            return 1;
        }
        return 2;
    }


    public void setSelectedPosition(int position) {
        // Passing the current position again does nothing; passing -1 clears the highlight with a
        // full redraw.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public class WorksTextViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView contentView;

        public WorksTextViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(androidx.media.R.id.text);
        }
    }
}
