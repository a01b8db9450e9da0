/*
 * Chooses the speaker detail page from the launching intent. When from is 1, it shows a
 * VirtualAnchorDetailPage over a CommonSpeaker list extra. Otherwise it shows a SpeakerDetailPage
 * over a Speaker list extra, falling back to a single speaker built from the link's "id" query.
 * When no speaker can be found, it returns null as the delegate.
 */
package com.iflytek.uvoice.res;

import android.content.Intent;
import android.net.Uri;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.Speaker;

import java.util.ArrayList;

public class VirtualAnchorDetailActivity extends BaseTitleActivity {

    @Override public ActivityViewDelegate createDelegate() {
        Intent intent = getIntent();
        if (intent == null) return null;

        int from = intent.getIntExtra("key_from",0);
        int index = intent.getIntExtra("index",0);
        boolean isSelectSpeaker = intent
            .getBooleanExtra("forselectanchor", false);


        // from defaults to 0, so only an explicit 1 selects the common-speaker page. That list is
        // passed on without a null check.
        if (from == 1){
            ArrayList<CommonSpeaker> commonSpeakers = (ArrayList<CommonSpeaker>) intent.getSerializableExtra("speakers");
            return new VirtualAnchorDetailPage(this,commonSpeakers,index,isSelectSpeaker);
        }
        ArrayList<Speaker> speakers = (ArrayList<Speaker>) intent.getSerializableExtra("speakers");
        if (speakers == null || speakers.isEmpty()) {

            Uri uri = getIntent().getData();
            String speakerId = null;
            if (uri != null) {
                speakerId = uri.getQueryParameter("id");
                // 如果取不到，看是否是问号没有编码
                if (speakerId == null) {
                    String schemeStr = uri.getScheme() + "://";
                    String full = schemeStr + "query?" + uri.toString().substring(schemeStr.length());
                    uri = Uri.parse(full);
                    speakerId = uri.getQueryParameter("id");
                }
            }
            if (StringUtils2.isNotBlank(speakerId)) {
                speakers = new ArrayList<>();
                Speaker tmp = new Speaker();
                tmp.speaker_no = (speakerId);
                speakers.add(tmp);
                // The list built from the link has one entry, so index must be 0 whatever the
                // extra said.
                index = 0;
            }
            if (speakers == null || speakers.isEmpty()) return null;
        }
        return new SpeakerDetailPage(this,speakers,index,isSelectSpeaker);
    }

    @Override public void onRightNavClick() {

    }

    @Override public int getLayoutId() {
        return 0;
    }
}
