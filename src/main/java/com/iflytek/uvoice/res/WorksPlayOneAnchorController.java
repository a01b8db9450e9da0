/*
 * Shows one work's speaker photo, speaker name, price badge and scrolling lyrics, kept in step
 * with the shared player. bindWorks fills the views that createView found, and loadLyrics parses
 * the work's text on a background executor, then posts the lines back to the handler. Message 2
 * only installs the lines. Message 3 installs them and starts a loop (message 1) that every 300 ms
 * seeks the lyric view to the player's position. stopLrc ends that loop and rewinds. createView
 * must run before bindWorks, because the view fields are set there.
 */
package com.iflytek.uvoice.res;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TagStyler;
import com.lg.lrcview_master.LrcView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lrc.view.model.LrcRow;

public class WorksPlayOneAnchorController extends WorksViewHolder {
    public TextView speakerName;
    public TextView vipBadge;
    public SimpleDraweeView speakerImage;
    public LrcView lrcView;
    public TagStyler textStyleHelper;
    /**
     * Uses the Looper of the thread that creates this object, and its messages change lrcView.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lrcView.seekTo(PlayerHolder.getPlayerService().getCurrentPosition(), false, false);
                    // Reschedules itself while the position has not passed the duration, so the
                    // loop keeps going until stopLrc removes the pending message.
                    if (PlayerHolder.getPlayerService().getCurrentPosition() <= PlayerHolder.getPlayerService().getDuration()) {
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                    break;

                case 2: {
                    List<LrcRow> lrcRows = (List<LrcRow>) msg.obj;
                    lrcView.setLrcRows(lrcRows);
                }
                break;

                case 3: {
                    List<LrcRow> lrcRows = (List<LrcRow>) msg.obj;
                    lrcView.setLrcRows(lrcRows);
                    startLrc();
                }
                break;
            }
        }
    };

    public WorksPlayOneAnchorController(Context context) {
        super(context);
        textStyleHelper = new TagStyler(context);
    }

    @Override
    public void bindWorks(BaseWorks works) {
        this.works = works;
        if (works == null)
            return;

        String speakerImage = works.getSpeakerImgUrl();
        // Falls back to the work's general image when there is no speaker image. If both are
        // empty, the image shown before stays.
        if (!StringUtils.isNotEmpty(speakerImage)) {
            speakerImage = works.getImgUrl();
        }

        if (StringUtils.isNotEmpty(speakerImage)) {
            LogUtil.log("WorksPlayOneAnchorController", "initCenterData load img url= " + speakerImage);
            FrescoHelper.loadImage(this.speakerImage, speakerImage);
        }

        if (StringUtils.isNotEmpty(works.getSpeakerName())) {
            this.speakerName.setVisibility(View.VISIBLE);
            this.speakerName.setText(works.getSpeakerName());
        } else {
            this.speakerName.setVisibility(View.GONE);
        }

        // Passes 10000 as the interval to LyricUtils and asks for message 2, so the lines are set
        // but scrolling does not start.
        if (StringUtils.isNotEmpty(works.getWorksText())) {
            loadLyrics(10000, false);
        }

        // A value of 1 or 2 shows the badge with its own label in the same colour. Any other value
        // hides it.
        if (works.getSpeakerVip() == 1) {
            textStyleHelper.applyStyle(vipBadge, "VIP免费", 0xFF59C943);
            vipBadge.setVisibility(View.VISIBLE);
        } else if (works.getSpeakerVip() == 2) {
            textStyleHelper.applyStyle(vipBadge, "付费", 0xFF59C943);
            vipBadge.setVisibility(View.VISIBLE);
        } else {
            vipBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void play() {
        // Reloads the lines without starting the scroll. stopLrc rewinds at once, and the new
        // lines arrive later through message 2.
        loadLyrics(10000, false);
        stopLrc();
    }

    @Override
    public void pause() {
        // Uses the player's duration plus one as the interval and asks for message 3, which sets
        // the lines and starts the loop from the current position. Example: a duration of 60000
        // gives 60001.
        loadLyrics(PlayerHolder.getPlayerService().getDuration() + 1, true);
    }

    @Override
    public void release() {
        stopLrc();
    }

    @Override
    public void updateProgress(int current, int duration) {

    }

    @Override
    public View createView() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_hot_anchor, null);
        speakerImage = (SimpleDraweeView) v.findViewById(R.id.speaker_image);
        speakerName = (TextView) v.findViewById(R.id.speaker_name);
        vipBadge = (TextView) v.findViewById(R.id.vip_badge);
        lrcView = (LrcView) v.findViewById(R.id.lrc_text_view);

        lrcView.setDurationForLRCScroll(500);
        lrcView.setTouchAble(false);
        lrcView.setTextSizeChangeSmooth(false);
        lrcView.setTextSizeForHightLightLrc(18);
        lrcView.setTextSizeForOtherLrc(16f);
        lrcView.setTextColorForHightLightLrc(context.getResources().getColor(R.color.c_6f6cff));
        lrcView.setTextColorForOtherLrc(context.getResources().getColor(R.color.c_6f6cff_block));
        return v;
    }

    /**
     * Removes bracketed markers before the lyric lines are built. The first pass drops one or more
     * '[' followed by word characters and ']', so "[p500]hello " becomes "hello" after the trim.
     * The later passes remove the forms ending in digits and those that begin with "[=", which the
     * first pass cannot match because '=' is not a word character.
     */
    public final String stripTags(String source) {
        Pattern pattern = Pattern.compile("\\[+\\w+\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);
        String str = matcher.replaceAll("");

        str = str.trim();
        pattern = Pattern.compile("\\[+\\w+\\d+\\]", Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(str);
        str = matcher.replaceAll("");

        pattern = Pattern.compile("\\[=\\w+\\d+\\]", Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(str);
        str = matcher.replaceAll("");

        return str;
    }

    public final void stopLrc() {
        // Rewinds the view and removes the pending message 1, which ends the polling loop.
        if (lrcView != null) {
            lrcView.seekTo(0, false, false);
            handler.removeMessages(1);
        }
    }

    public final void startLrc() {
        // Seeks once now with the second flag set, then hands over to the message 1 loop after 300
        // ms.
        if (lrcView != null) {
            lrcView.seekTo(PlayerHolder.getPlayerService().getCurrentPosition(), true, false);
        }

        handler.sendEmptyMessageDelayed(1, 300);
    }

    public final void loadLyrics(final int timeInterval, final boolean immediately) {
        // Before createView there is no lyric view to fill, so nothing is scheduled.
        if (lrcView == null)
            return;

        // Lines are built off the calling thread and handed back through the handler. works is
        // read when the task runs, so a later bind decides which text is used; a works without
        // text, which bindWorks loads no lines for, gets none here either.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isNotEmpty(works.getWorksText())) {
                    return;
                }
                String lyrics = stripTags(works.getWorksText());
                List<? extends LrcRow> rows = LyricUtils.getLyricLines(lyrics, timeInterval);
                if (immediately) {
                    handler.obtainMessage(3, rows).sendToTarget();
                } else {
                    handler.obtainMessage(2, rows).sendToTarget();
                }
            }
        });
    }
}
