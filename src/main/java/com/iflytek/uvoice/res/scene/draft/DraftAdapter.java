/*
 * Fills each draft row from a UserDrafts item: update date, speaker name and avatar, scene name
 * and image, delete marker, and title. A shared edit-mode flag, set through setEditMode, decides
 * whether the delete marker is visible. The marker's checked or unchecked image follows the item's
 * own mSelectDelete flag.
 */
package com.iflytek.uvoice.res.scene.draft;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.DateUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.uvoice.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DraftAdapter extends BaseQuickAdapter{
    /**
     * Shared by all rows, so changing it through setEditMode rebinds the whole list, and every
     * visible delete marker shows or hides together.
     */
    private boolean editMode = false;

    public DraftAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Each item is cast to UserDrafts, so the data list must hold only UserDrafts objects.
        fillDraftItem(helper,(UserDrafts)item);
    }
    protected void fillDraftItem(@NonNull BaseViewHolder helper,UserDrafts item){
        UserDrafts draft = item;
        View deleteView = helper.getView(R.id.iv_drfat_delete);
        SimpleDraweeView tagImage = helper.getView(R.id.iv_drfat_tag);
        TextView tagDate = helper.getView(R.id.tv_drfat_date);
        TextView tagName = helper.getView(R.id.tv_drfat_tag_name);
        SimpleDraweeView speakerImage = helper.getView(R.id.iv_drfat_head);
        TextView speakerName = helper.getView(R.id.tv_drfat_name);
        tagDate.setText(DateUtils.format("", draft.update_at));
        speakerName.setText(draft.speaker_name.isEmpty() ? "" : draft.speaker_name);
        tagName.setText(draft.scene_name == null ? "" : StringUtils.isNotEmpty(draft.scene_name) ? draft.scene_name : "");
        // Without a scene URL, the row falls back to the local virtual_normal image instead of
        // loading one.
        if (draft.scene_url == null || !StringUtils.isNotEmpty(draft.scene_url)) {
            tagImage.setImageResource(R.drawable.virtual_normal);
        } else {
            tagImage.setImageURI(draft.scene_url);
        }
        FrescoHelper.loadImage((DraweeView) speakerImage, draft.speaker_url);
        if (editMode) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // The checked image is set even outside edit mode, so it is already correct when the
        // marker becomes visible.
        if (draft.mSelectDelete) {
            deleteView.setBackgroundResource(R.mipmap.iv_drfat_checked);  // 选中的时候
        } else {
            deleteView.setBackgroundResource(R.mipmap.iv_drfat_unchecked);  //  未选中的时候
        }
        TextView tv_title = helper.getView(R.id.tv_title);
        // A named work shows its name; otherwise the title is derived from the work's text through
        // formatTitle.
        tv_title.setText(draft.work_name.isEmpty() ? formatTitle(draft.works_text) : draft.work_name);
    }

    /**
     * Builds a short title from raw work text: trims it, strips matches through LyricUtils and a
     * regex, then keeps at most 10 characters, e.g. a 25-character result is cut to its first 10.
     */
    private String formatTitle(String str){
        str = str.trim();
        str = LyricUtils.stripMatches(str, "");
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(str);
        str = matcher.replaceAll("");
        if (str.length() > 10) {
            str = str.substring(0, 10);
        }
        return str;
    }
}
