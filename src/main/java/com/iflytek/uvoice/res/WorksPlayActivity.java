/*
 * Opens the works playback page through WorksPlayEntity, which is both the delegate and the
 * handler of the right-nav action. The works come from the "works" extra or, failing that, from
 * the link's "id" query, with the same unencoded-question-mark repair as the speaker detail
 * screen. No works means no delegate. A string resource flag chooses the layout style.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;

import java.util.HashMap;
import java.util.Map;

public class WorksPlayActivity extends BaseTitleActivity {
    public WorksPlayEntity worksPlayEntity;

    /**
     * True only when the resource is exactly "1".
     */
    public static boolean isNewStylePlayer(Context context) {
        return "1".equals(context.getString(R.string.use_new_style_works_player));
    }

    @Override public int getLayoutId() {
          return isNewStylePlayer(this) ? 2 : 0;
    }

    @Override public ActivityViewDelegate createDelegate() {
        // from.key defaults to -1, so nothing is reported without it. Values 1 to 4 add a "from"
        // attribute. Other positive values report with an empty map. from is also passed on to the
        // entity.
        int from = getIntent().getIntExtra("from.key", -1);
        if (from > 0) {
            Map<String, String> attributes = new HashMap<>();
            if (from == 1) {
                attributes.put("from", "1");
            } else if (from == 2) {
                attributes.put("from", "2");
            } else if (from == 3) {
                attributes.put("from", "3");
            } else if (from == 4) {
                attributes.put("from", "4");
            }
            DataCollector.reportEvent("A3100000", attributes);
        }

        BaseWorks baseWorks = (BaseWorks) getIntent().getSerializableExtra("works");
        if (baseWorks == null) {
            Uri uri = getIntent().getData();
            String worksId = null;
            if (uri != null) {
                worksId = uri.getQueryParameter("id");
                // 如果取不到，看是否是问号没有编码
                if (worksId == null) {
                    String schemeStr = uri.getScheme() + "://";
                    String full = schemeStr + "query?" + uri.toString().substring(schemeStr.length());
                    uri = Uri.parse(full);
                    worksId = uri.getQueryParameter("id");
                }
            }
            if (StringUtils2.isNotBlank(worksId)) {
                Works works = new Works();
                baseWorks = works;
                works.works_id = worksId;
                // mHasInfo false marks that only the id is known, not the rest of the works
                // details.
                baseWorks.mHasInfo = false;
            }
            if (baseWorks == null) return null;
        }
        worksPlayEntity = new WorksPlayEntity(this, baseWorks, null, from);
        return worksPlayEntity;
    }

    @Override public void onRightNavClick() {
        DataCollector.reportEvent("A4100001",null);
        // Relies on createDelegate having stored worksPlayEntity.
        worksPlayEntity.onRingAction();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label text is set but then hidden.
        rightNavLabel.setText(getString(R.string.add_works_notes));
        rightNavLabel.setVisibility(View.GONE);
    }
}
