/*
 * Holds the two Works lists for the sample pager; page 1 shows manAudioSimple and page 0 shows
 * robotAudioSimple, and either list may be null.
 */
package com.iflytek.uvoice.res.home;

import com.iflytek.domain.bean.Works;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFragmentAudioSimpleModel implements Serializable {
    public ArrayList<Works> manAudioSimple;
    public ArrayList<Works> robotAudioSimple;
}
