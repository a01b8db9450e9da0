/*
 * Holds the choices for a custom H5 audio work: speaker order, scene, background music, speaker
 * and synthesis result. It is Serializable so it can travel in Intent extras between screens.
 * getAudioWork turns the stored synthesis result into a Works object, and toString lists every
 * field for logging.
 */
package com.iflytek.uvoice.create.diyh5;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.Works;

import java.io.Serializable;

public class DiyH5AudioParams implements Serializable {
    public PayOrderSpeaker payOrderSpeaker;
    public String mWorkName;
    public String temp_works_id;
    public int gen_type;
    public Scene scene;
    public BgMusic mCurBgMusic;
    public Speaker mAnchor;
    public SynthInfo mSynthInfo;

    /**
     * Only the id and name are always filled; the text, output URL, background music and speaker
     * fields are copied just when mSynthInfo is set, and otherwise keep the Works defaults.
     */
    public Works getAudioWork() {
        Works works = new Works();
        works.works_id = temp_works_id;
        works.works_name = mWorkName;
        if (mSynthInfo != null) {
            works.works_text = mSynthInfo.speaking_text;
            works.audio_url = mSynthInfo.getOutputUrl();
            works.bgmusic_no = mSynthInfo.bgmusic_no;

            LogUtil.debug(LogUtil.defaultTag, "背景音：" + mSynthInfo.bgmusic_no + " " + mSynthInfo.bgmusic_name + " " + mSynthInfo.bgmusic_url);
            works.bgmusic_name = mSynthInfo.bgmusic_name;
            works.bgmusic_audio_url = mSynthInfo.bgmusic_url;
            works.speaker_no = mSynthInfo.speaker_no;
            works.speaker_name = mSynthInfo.speaker_name;
            works.speaker_img_url = mSynthInfo.speaker_imgUrl;
            // Fixed values written for every work built here, whatever the synthesis result holds.
            works.has_multi_speaker = "0";
            works.speaker_type = "1";
            works.speaker_vip = mSynthInfo.speaker_vip;
        }
        return works;
    }

    @Override
    public String toString() {
        return "DiyH5AudioParams{" +
                "payOrderSpeaker=" + payOrderSpeaker +
                ", mWorkName='" + mWorkName + '\'' +
                ", temp_works_id='" + temp_works_id + '\'' +
                ", gen_type=" + gen_type +
                ", scene=" + scene +
                ", mCurBgMusic=" + mCurBgMusic +
                ", mAnchor=" + mAnchor +
                ", mSynthInfo=" + mSynthInfo +
                '}';
    }
}
