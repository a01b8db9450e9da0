/*
 * Settings for synthesizing one piece of audio: speaker, rate, volume, pitch, type and the list of
 * NewSynthInfo segments. The constructor fills these settings. audioVol, actionStr and audioUrl
 * are not set by it and keep their defaults until assigned directly.
 */
package com.iflytek.domain.bean;

import java.util.List;

/**
 * 合成音频的参数
 */

public class AudioParam {
    public int audioDuration;
    public int commonId;
    public int speakerNo;
    public int speakingRate;
    public int speakingVolumn;
    public int speakingPitch;
    public int type;
    public List<NewSynthInfo> synthInfos;
    public int hasMultiSpeaker;
    public int audioVol;
    public String actionStr;
    public String audioUrl;

    public AudioParam(int audioDuration, int commonId, int speakerNo, int speakingRate, int speakingVolumn, int speakingPitch, int type, List<NewSynthInfo> synthInfos, int hasMultiSpeaker) {
        this.audioDuration = audioDuration;
        this.commonId = commonId;
        this.speakerNo = speakerNo;
        this.speakingRate = speakingRate;
        this.speakingVolumn = speakingVolumn;
        this.speakingPitch = speakingPitch;
        this.type = type;
        this.synthInfos = synthInfos;
        this.hasMultiSpeaker = hasMultiSpeaker;
    }
}
