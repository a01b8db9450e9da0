/*
 * Shows package names as one or two lines of text joined by '|' in two inflated TextViews. With up
 * to three packages, refresh puts them all on the first line and hides the second line. With more,
 * the first three go on the first line and the second line shows at most two further names, then
 * '......' when a sixth or later package exists.
 */
package com.iflytek.uvoice.res.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.CommonSpeakerPackage;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.util.List;

public class SpeakerPackageTagView extends LinearLayout {
    public final TextView firstTagView;

    public final TextView secondTagView;

    public SpeakerPackageTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakerPackageTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final View view = LayoutInflater.from(context).inflate(R.layout.view_speaker_package_tags, this);
        firstTagView = view.findViewById(R.id.tvFirstTag);
        secondTagView = view.findViewById(R.id.tvSecondTag);
    }

    public void refresh(List<CommonSpeakerPackage> packages) {
        LogUtil.debug("SpeakerPackageTagView", "refresh  packages=" + packages);
        // An empty list returns early, leaving the earlier text and the second line's visibility
        // unchanged.
        if (CollectionUtils.isEmpty(packages)) {
            return;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        final int size = packages.size();
        if (size > 3) {
            secondTagView.setVisibility(VISIBLE);
            // first line
            for (int i = 0; i < 3; i++) {
                stringBuilder.append(packages.get(i).name);
                if (i != 2) {
                    stringBuilder.append("|");
                }
            }
            LogUtil.debug("SpeakerPackageTagView", "mTvFirstTag  setText=" + stringBuilder);
            firstTagView.setText(stringBuilder);
            // Clears the builder so the second line starts from empty text.
            stringBuilder.delete(0, stringBuilder.length());

            int j = 0;
            // second line
            for (int i = 3; i < packages.size(); i++) {
                // j counts names after the third, and when it reaches 3 the line is cut with
                // '......'. For names A to F the second line reads 'D|E|......', for A to E it
                // reads 'D|E', and for A to D just 'D'.
                j++;
                if (j == 3) {
                    stringBuilder.append("......");
                    break;
                }

                stringBuilder.append(packages.get(i).name);
                if (i != packages.size() - 1) {
                    stringBuilder.append("|");
                }
            }
            LogUtil.debug("SpeakerPackageTagView", "mTvSecondTag  setText=" + stringBuilder);
            secondTagView.setText(stringBuilder);

        } else {
            // Here the separator goes between names only, so three names A, B, C give 'A|B|C'.
            for (int i = 0; i < packages.size(); i++) {
                stringBuilder.append(packages.get(i).name);
                if (i != packages.size() - 1) {
                    stringBuilder.append("|");
                }
            }
            firstTagView.setText(stringBuilder);
            LogUtil.debug("SpeakerPackageTagView", "mTvFirstTag  setText=" + stringBuilder);
            secondTagView.setVisibility(GONE);
        }
    }
}
