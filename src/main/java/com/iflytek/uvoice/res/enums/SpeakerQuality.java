/*
 * Maps the three speaker audio-quality levels to their numeric codes (0, 1, 2) and display names,
 * and converts in both directions. Every lookup falls back to basics, so callers never receive
 * null.
 */
package com.iflytek.uvoice.res.enums;

/**
 * <p>
 * 基础,标准,品质
 * audioQuality: 音质类型，0：基础；1：标准；2：品质
 */
public enum SpeakerQuality {

    basics(0, "基础效果"),
    standard(1,"标准效果"),
    high_quality(2,"品质效果");


    /**
     * Numeric code compared by getPrefix and parseQuality; each constant's value is unique.
     */
    private int mAudioQuality;
    private String mName;



    SpeakerQuality(int audioQuality, String name) {
        this.mAudioQuality = audioQuality;
        this.mName = name;
    }

    /**
     * Returns the label prefix for a numeric code; any code outside 0–2 yields the basics prefix,
     * e.g. getPrefix(7) returns "基础-".
     */
    public static String getPrefix(int audioQuality){
        if(audioQuality == basics.mAudioQuality){
            return "基础-";
        }else if(audioQuality == standard.mAudioQuality){
            return "标准-";
        }else if(audioQuality == high_quality.mAudioQuality){
            return "品质-";
        }else {
            return "基础-";
        }
    }

    /**
     * Matches the display name exactly; a null or unknown name fails every equals check and
     * returns basics.
     */
    public static SpeakerQuality parseName(String name) {
        if (basics.mName.equals(name)) {
            return basics;
        } else if (standard.mName.equals(name)) {
            return standard;
        } else if (high_quality.mName.equals(name)) {
            return high_quality;
        }
        return basics;
    }

    /**
     * Same fallback as parseName: parseQuality(-1) or parseQuality(3) returns basics.
     */
    public static SpeakerQuality parseQuality(int audioQuality) {
        if (audioQuality == basics.mAudioQuality) {
            return basics;
        } else if (audioQuality == standard.mAudioQuality) {
            return standard;
        } else if (audioQuality == high_quality.mAudioQuality) {
            return high_quality;
        }
        return basics;
    }

    public int getAudioQuality() {
        return mAudioQuality;
    }

    public String getName(){
        return mName;
    }

    @Override
    public String toString() {
        return "SpeakerQuality{" +
                "mAudioQuality=" + mAudioQuality +
                ", mName='" + mName + '\'' +
                '}';
    }
}
