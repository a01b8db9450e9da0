/*
 * Holds a paged list of SeniorSpeakerRight items, overriding size() so that a null list counts as
 * 0.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.SeniorSpeakerRight;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class SeniorSpeakerRightListResult extends BasePagePostResult{
    public ArrayList <SeniorSpeakerRight> SeniorSpeakerRights;
    @Override
    public int size(){
        return SeniorSpeakerRights != null ? SeniorSpeakerRights.size() : 0;
    }

}
