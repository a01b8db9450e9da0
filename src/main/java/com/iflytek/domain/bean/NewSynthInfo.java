/*
 * Holds a speaker code and number, speaking rate, pitch, volume and text; the boxed fields may be
 * null.
 */
package com.iflytek.domain.bean;

public class NewSynthInfo {

    public String speakerVcn;
    public Integer speakerNo;
    public Integer speakingRate;
    public Integer speakingPitch;
    public Integer speakingVolumn;
    public String speakingText;
}
