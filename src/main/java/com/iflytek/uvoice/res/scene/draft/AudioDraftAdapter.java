/*
 * Binds user drafts into list rows for a BaseQuickAdapter. convert fills each row with the date,
 * scene, speaker, cover and name, and shows the select marker when editMode is on. setEditMode
 * flips that flag and rebinds every row. shortenWorkName builds a short fallback title from the
 * draft text.
 */
package com.iflytek.uvoice.res.scene.draft;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.uvoice.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioDraftAdapter
        extends BaseQuickAdapter<UserDrafts, BaseViewHolder> {
    /**
     * Read in convert, so a change only shows once rows are rebound; setEditMode does that.
     */
    public boolean editMode = false;

    public AudioDraftAdapter(int layoutResId, @Nullable List<UserDrafts> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, UserDrafts item) {


        View llSelect = helper.getView(R.id.itemview_audiodrafts_select);
        SimpleDraweeView imgIcon = helper.getView(R.id.itemview_audiodrafts_icon);
        TextView tvDate = helper.getView(R.id.itemview_audiodrafts_date);
        TextView tvdubbingty = helper.getView(R.id.itemview_audiodrafts_dubbingty);
        SimpleDraweeView imgSpeakerLogo = helper.getView(R.id.itemview_audiodrafts_speakerlogo);
        TextView tvSpeaker = helper.getView(R.id.itemview_audiodrafts_speaker);


        // Formats update_at through DateUtils with an empty first argument.
        tvDate.setText(DateUtils.formatTime("", item.update_at));

        tvSpeaker.setText(item.speaker_name.isEmpty() ? "" : item.speaker_name);


        String sceneName = item.scene_name;
        // A null or blank scene name shows as empty text.
        tvdubbingty.setText((sceneName != null && StringUtils2.isNotBlank(sceneName)) ? item.scene_name : "");

        String imgURL = item.scene_url;

        // Falls back to the bundled cover image when scene_url is null or blank.
        if ((imgURL != null && StringUtils2.isNotBlank(imgURL))) {
            imgIcon.setImageURI(item.scene_url);
        } else {
            imgIcon.setImageResource(R.mipmap.ic_drafts_cover);
        }

        FrescoHelper.loadImage(imgSpeakerLogo, item.speaker_url);

        // The select marker is shown only in edit mode. Its background still reflects
        // mSelectDelete either way.
        if (editMode) {
            llSelect.setVisibility(View.VISIBLE);
        } else {
            llSelect.setVisibility(View.GONE);
        }

        if (item.mSelectDelete) {
            llSelect.setBackgroundResource(R.drawable.drafts_select1);
        } else {
            llSelect.setBackgroundResource(R.drawable.drafts_select2);
        }

        //草稿作品名称展示
        TextView draftstvname = helper.getView(R.id.itemview_audiodrafts_workname);
        // Drafts with no work name show a title cut from works_text instead.
        draftstvname.setText(item.work_name.isEmpty() ? shortenWorkName(item.works_text) : item.work_name);
    }

    /**
     * Trims the text, passes it through LyricUtils.stripMatches and the pattern replacement, then
     * keeps at most the first 10 characters. A 15-character result becomes its first 10, and an
     * 8-character result is kept whole.
     */
    public final String shortenWorkName(String lyric){
        String replacedLyric = LyricUtils.stripMatches(lyric.trim(),"");
        String displayString = replacedLyric;
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(replacedLyric);
        String result = m.replaceAll("");
        if(result.length()<=10){
            displayString = result;
        }else {
            displayString = result.substring(0,10);
        }
        return displayString;
    }


    /**
     * Calls notifyDataSetChanged so every row redraws its select marker.
     */
    public void setEditMode(boolean mEditMode) {
        this.editMode = mEditMode;
        notifyDataSetChanged();
    }

}
