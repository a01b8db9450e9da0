/*
 * Keeps speaker lists in memory, keyed by integer type, behind a lazily created shared instance.
 * getSpeakers returns null for a type never stored, and putSpeakers replaces any earlier list.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.domain.bean.Speaker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakerCache {
    public static volatile SpeakerCache sSpeakerCache=null;

    public Map<Integer, List<Speaker>> speakerMap=new HashMap<>();
        public static SpeakerCache getInstance() {
        if (sSpeakerCache==null){
            sSpeakerCache=new SpeakerCache();
        }
        return sSpeakerCache;
    }

    public List<Speaker> getSpeakers(int paikeType){
        return speakerMap.get(paikeType);
    }

    public void putSpeakers(int paikeType,List<Speaker> list){
        speakerMap.put(paikeType,list);
    }
}
