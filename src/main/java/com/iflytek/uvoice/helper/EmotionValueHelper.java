/*
 * Stores a per-speaker emotion level in a static map that lasts only for the process, and converts
 * between levels 0..20 and signed values -20..20.
 */
package com.iflytek.uvoice.helper;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class EmotionValueHelper {

    /**
     * Blank or unknown speakers get 10, the level that levelToValue maps to a value of 0.
     */
    public static int getSpeakerEmotion(String speakerNo){
        if(StringUtils2.isNotBlank(speakerNo)){
            if(speakerEmotionValues.containsKey(speakerNo)){
                return speakerEmotionValues.get(speakerNo);
            }
        }
        return 10;
    }

    public static void putSpeakerEmotion(String speakerNo,int emotionValue){
        LogUtil.debug("EmotionValueHelper","insertSpeakerEmotionValue speakerNo = " + speakerNo + " emotionValue = "  + emotionValue);
        // Only levels 0..20 are stored; anything else is logged and ignored.
        if(StringUtils2.isNotBlank(speakerNo) && (emotionValue <= 20 && emotionValue >= 0)){
            speakerEmotionValues.put(speakerNo,emotionValue);
        }else{
            LogUtil.error("EmotionValueHelper","insertSpeakerEmotionValue \u53c2\u6570\u975e\u6cd5");
        }
    }

    /**
     * Integer division drops odd halves: value 5 gives 25/2 = 12, and levelToValue(12) gives 4,
     * not 5.
     */
    public static int valueToLevel(int value){
        return (value + 20) / 2;
    }

    public static int levelToValue(int level){
        return level * 2 - 20;
    }

    public static Map<String, Integer> speakerEmotionValues = new HashMap<>();
}
