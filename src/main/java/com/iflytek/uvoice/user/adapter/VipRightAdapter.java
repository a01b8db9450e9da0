/*
 * Binds VipRightBean entries into item_vip_right rows, and the adapter position decides most of
 * each row's labels and styling. On every bind, convert sets all texts to 11 and hides three
 * fields, then branches on position. Position 0 writes fixed labels and greys all texts. Positions
 * 1 to 3 set black titles and orange bodies, position-specific text, and limits read from the
 * cached app config, and then a shared block sets texts or yes/no drawables from the bean's
 * counts. The four color helpers only set text colors on the views convert passes them.
 */
package com.iflytek.uvoice.user.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iflytek.domain.bean.VipRightBean;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

import java.util.List;

public class VipRightAdapter extends BaseQuickAdapter<VipRightBean, BaseViewHolder> {
    /**
     * The data list is handed to BaseQuickAdapter together with the row layout and may be null.
     */
    public VipRightAdapter(@Nullable List<VipRightBean> data) {
        super(R.layout.item_vip_right, data);
    }


    /**
     * BaseQuickAdapter calls this for each bound row. The hard-coded labels and colors follow the
     * adapter position, while only the shared block near the end reads the bean. Reordering the
     * data therefore moves bean values but not the position-specific text.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, VipRightBean item) {
        ImageView vipIcon = helper.getView(R.id.vipIcon);
        FrameLayout normalVipLayout = helper.getView(R.id.normalVipLayout);
        View normalVipTextBg = helper.getView(R.id.normalVipTextBg);
        TextView vipTitle = helper.getView(R.id.vipTitle);
        TextView normalVipPrice = helper.getView(R.id.normalVipPrice);
        TextView normalWordCount = helper.getView(R.id.normalWordCount);
        TextView normalTimes = helper.getView(R.id.normalTimes);
        TextView normalTimbre = helper.getView(R.id.normalTimbre);
        TextView normalTtsNum = helper.getView(R.id.normalTtsNum);
        TextView normalRemarkNum = helper.getView(R.id.normalRemarkNum);
        TextView normalRemarkContent = helper.getView(R.id.normalRemarkContent);
        TextView seniorContent = helper.getView(R.id.seniorContent);
        TextView guildTimbre = helper.getView(R.id.guildTimbre);
        TextView guildTimbreNum = helper.getView(R.id.guildTimbreNum);
        TextView guildCreateContent = helper.getView(R.id.guildCreateContent);
        TextView guildCreateNum = helper.getView(R.id.guildCreateNum);

        // setTextSize(float) uses sp units, so every listed text is forced to 11sp on each bind,
        // overriding the layout.
        normalVipPrice.setTextSize(11);
        normalWordCount.setTextSize(11);
        normalWordCount.setTextSize(11);
        normalTimes.setTextSize(11);
        normalTimbre.setTextSize(11);
        normalTtsNum.setTextSize(11);
        normalRemarkNum.setTextSize(11);
        normalRemarkContent.setTextSize(11);
        seniorContent.setTextSize(11);
        guildTimbre.setTextSize(11);
        guildTimbreNum.setTextSize(11);
        guildCreateContent.setTextSize(11);
        guildCreateNum.setTextSize(11);
        // Positions outside 0 to 3, including RecyclerView's NO_POSITION of -1, take the else
        // branch but skip every per-position block and run only the shared bean block.
        int pos = helper.getAdapterPosition();

        // Hidden at the start of each bind. The setText calls below change their text but not
        // their visibility.
        normalTimes.setVisibility(View.GONE);
        normalWordCount.setVisibility(View.GONE);
        normalVipPrice.setVisibility(View.GONE);

        // Position 0 holds fixed labels: the check icon is hidden, seniorContent is shown, and all
        // texts are greyed.
        if (pos == 0) {
            vipTitle.setText("");
            vipTitle.setTypeface(Typeface.DEFAULT_BOLD);
            normalVipPrice.setText("");
            normalWordCount.setText("");
            normalTimes.setText("");
            normalTimbre.setText("");
            normalTtsNum.setText("");
            normalRemarkNum.setText("提供标注手册");

            normalRemarkContent.setText("");
            seniorContent.setText("会员专属\n服务群");
            guildTimbre.setText("");
            guildTimbreNum.setText("付费主播试听");
            guildCreateContent.setText("");
            guildCreateNum.setText("付费主播制作");
            vipIcon.setVisibility(View.GONE);
            seniorContent.setVisibility(View.VISIBLE);

            // seniorContent is passed as the ninth view, so it is greyed along with the other
            // column texts.
            setGrayStatus(vipTitle, normalVipPrice, normalWordCount, normalTimes, normalTimbre, normalTtsNum, normalRemarkNum, normalRemarkContent, seniorContent);
            setGrayStatusVip(guildTimbre, guildTimbreNum, guildCreateContent, guildCreateNum);

        } else {
            // Opposite visibility to position 0: the check icon is shown and seniorContent is
            // hidden.
            seniorContent.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);

            // Both drawables are loaded once per bind and set on several views.
            // setCompoundDrawablesWithIntrinsicBounds sizes them to their intrinsic bounds and
            // puts them left of the text.
            Drawable yesDrawable = mContext.getResources().getDrawable(R.drawable.ic_right_yes);
            Drawable noDrawable = mContext.getResources().getDrawable(R.drawable.ic_right_no);
            // Position 1 marks four guild and times fields with the no drawable. It takes the
            // price from ext7_field.adspan1 and guildTimbre from ext5_field.visitorVipLimit.
            if (pos == 1) {
                vipTitle.setText("");
                vipTitle.setTypeface(Typeface.DEFAULT_BOLD);
                setNormalVipGrayGoldStatus(vipTitle, normalVipPrice, normalWordCount, normalTimes, normalTimbre, normalTtsNum, normalRemarkNum, normalRemarkContent, seniorContent);

                setGoldStatus(guildTimbre, guildTimbreNum, guildCreateContent, guildCreateNum);
                guildTimbreNum.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
                normalTimes.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
                guildCreateContent.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
                guildCreateNum.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);

                // The cached config or its sub-fields may be absent. Each value is written only
                // when both the config and its field exist, and otherwise the view keeps its
                // current text. Adding an empty string converts the number to text, so 30 is shown
                // as 30.
                AppBaseConfigResult appBaseConfigResult = CacheForEverHelper.getAppBaseConfig();
                if (appBaseConfigResult != null && appBaseConfigResult.ext7_field != null) {
                    normalVipPrice.setText(appBaseConfigResult.ext7_field.adspan1 + "");
                }
                if (appBaseConfigResult != null && appBaseConfigResult.ext5_field != null) {
                    guildTimbre.setText(appBaseConfigResult.ext5_field.visitorVipLimit + "");
                }
            } else if (pos == 2) {
                vipTitle.setText("");
                vipTitle.setTypeface(Typeface.DEFAULT_BOLD);
                setNormalVipGrayGoldStatus(vipTitle, normalVipPrice, normalWordCount, normalTimes, normalTimbre, normalTtsNum, normalRemarkNum, normalRemarkContent, seniorContent);
                setGoldStatus(guildTimbre, guildTimbreNum, guildCreateContent, guildCreateNum);
                guildCreateContent.setText("");
                guildCreateNum.setText("");
                AppBaseConfigResult appBaseConfigResult = CacheForEverHelper.getAppBaseConfig();
                if (appBaseConfigResult != null && appBaseConfigResult.ext7_field != null) {
                    normalVipPrice.setText(appBaseConfigResult.ext7_field.adspan1 + "");
                }
                if (appBaseConfigResult != null && appBaseConfigResult.ext5_field != null) {
                    guildTimbre.setText(appBaseConfigResult.ext5_field.vipLimit + "");
                    guildTimbreNum.setText(appBaseConfigResult.ext5_field.seniorLimit + "");
                }


            } else if (pos == 3) {
                vipTitle.setText("");
                vipTitle.setTypeface(Typeface.DEFAULT_BOLD);
                setNormalVipGrayGoldStatus(vipTitle, normalVipPrice, normalWordCount, normalTimes, normalTimbre, normalTtsNum, normalRemarkNum, normalRemarkContent, seniorContent);
                normalVipTextBg.setBackgroundResource(R.drawable.shape_corner_top_dark_gold_bg);
                setGoldStatus(guildTimbre, guildTimbreNum, guildCreateContent, guildCreateNum);
                guildTimbre.setText("");
                guildCreateContent.setText("");
                guildCreateNum.setText("已购的免费\n未购的按字数付费");
                AppBaseConfigResult appBaseConfigResult = CacheForEverHelper.getAppBaseConfig();
                if (appBaseConfigResult != null && appBaseConfigResult.ext5_field != null) {
                    // seniorLimit is appended after the fixed two-line prefix, so a limit of 20
                    // ends the text with 20. The text is left as is when ext5_field is missing.
                    guildTimbreNum.setText("已购的不限\n未购的" + appBaseConfigResult.ext5_field.seniorLimit + "");
                }

                // The new params copy only the width and height of the old ones. The margins are
                // raw pixels: 1 on the left and 2 on the right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vipTitle.getLayoutParams());
                params.setMargins(1, 0, 2, 0);
                vipTitle.setLayoutParams(params);
                LinearLayout.LayoutParams vipLayoutParams = new LinearLayout.LayoutParams(normalVipLayout.getLayoutParams());
                vipLayoutParams.setMargins(1, 0, 2, 0);
                normalVipLayout.setLayoutParams(vipLayoutParams);
                normalVipPrice.setText("");
            }

            // The first part of the shared bean-driven block, which runs for every position other
            // than 0.
            normalWordCount.setText(item.tts_words_once + "");

            // Any count of zero or below is treated as none and gets the no drawable instead of
            // text.
            if (item.free_vcn_count > 0) {
                normalTimes.setText("");
            } else {
                normalTimes.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
            }

            // A positive count is shown as a number. Otherwise position 2 gets fixed text,
            // position 1 gets the no drawable, and position 3 is left unchanged.
            if (item.free_tts_num > 0) {
                normalTimbre.setText(item.free_tts_num + "");
            } else {
                if (pos == 2) {
                    normalTimbre.setText("");
                } else if (pos == 1) {
                    normalTimbre.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
                }
            }

            // remove_mark alone decides the icon on both normalTtsNum and normalRemarkNum.
            if (item.remove_mark > 0) {
                normalTtsNum.setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
            } else {
                normalTtsNum.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
            }

            if (item.remove_mark > 0) {
                normalRemarkNum.setCompoundDrawablesWithIntrinsicBounds(yesDrawable, null, null, null);
            } else {
                normalRemarkNum.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
            }


            // A positive audit_time is shown as a number, and zero or below shows the no drawable.
            if (item.audit_time > 0) {
                normalRemarkContent.setText(item.audit_time + "");
            } else {
                normalRemarkContent.setCompoundDrawablesWithIntrinsicBounds(noDrawable, null, null, null);
            }

            // im_group decides whether the check icon shows the yes or the no image.
            if (item.im_group > 0) {
                vipIcon.setImageResource(R.drawable.ic_right_yes);
            } else {
                vipIcon.setImageResource(R.drawable.ic_right_no);
            }
        }
    }

    /**
     * 标题灰色，其余金色
     */
    public final void setNormalVipGrayGoldStatus(TextView normalVipName, TextView normalVipPrice, TextView normalWordCount, TextView normalTimes, TextView normalTimbre, TextView normalTtsNum, TextView normalRemarkNum, TextView normalRemarkContent, TextView guildTimbre) {
        // Sets the first view to text_color_black and the other eight to orange. In convert, the
        // ninth argument is seniorContent.
        normalVipName.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalVipPrice.setTextColor(mContext.getResources().getColor(R.color.orange));
        normalWordCount.setTextColor(mContext.getResources().getColor(R.color.orange));
        normalTimes.setTextColor(mContext.getResources().getColor(R.color.orange));
        normalTimbre.setTextColor(mContext.getResources().getColor(R.color.orange));
        normalTtsNum.setTextColor(mContext.getResources().getColor(R.color.orange));
        normalRemarkNum.setTextColor(mContext.getResources().getColor(R.color.orange));

        normalRemarkContent.setTextColor(mContext.getResources().getColor(R.color.orange));
        guildTimbre.setTextColor(mContext.getResources().getColor(R.color.orange));

    }


    /**
     * 灰色
     */
    public final void setGrayStatusVip(TextView guildTimbre, TextView guildTimbre1, TextView guildTimbre2, TextView guildCreateContent) {
        // Sets all four views to text_color_black. convert uses it for the guild views at position
        // 0.
        guildTimbre.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        guildTimbre1.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        guildTimbre2.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        guildCreateContent.setTextColor(mContext.getResources().getColor(R.color.text_color_black));

    }

    /**
     * 金色
     */
    public final void setGoldStatus(TextView guildTimbre, TextView guildTimbre1, TextView guildTimbre2, TextView guildCreateContent) {
        // Sets all four views to orange. convert uses it for the guild views at positions 1 to 3.
        guildTimbre.setTextColor(mContext.getResources().getColor(R.color.orange));
        guildTimbre1.setTextColor(mContext.getResources().getColor(R.color.orange));
        guildTimbre2.setTextColor(mContext.getResources().getColor(R.color.orange));
        guildCreateContent.setTextColor(mContext.getResources().getColor(R.color.orange));

    }

    /**
     * 灰色
     */
    public final void setGrayStatus(TextView normalVipName, TextView normalVipPrice, TextView normalWordCount, TextView normalTimes, TextView normalTimbre, TextView normalTtsNum, TextView normalRemarkNum, TextView normalRemarkContent, TextView guildTimbre) {
        // Sets all nine views to text_color_black. convert uses it at position 0, with
        // seniorContent as the last argument.
        normalVipName.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalVipPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalWordCount.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalTimes.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalTimbre.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalTtsNum.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        normalRemarkNum.setTextColor(mContext.getResources().getColor(R.color.text_color_black));

        normalRemarkContent.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        guildTimbre.setTextColor(mContext.getResources().getColor(R.color.text_color_black));

    }


}
