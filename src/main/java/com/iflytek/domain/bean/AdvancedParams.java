package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * The advanced settings of a work: the volumes of the voice (fg) and the background music (bg),
 * from 0 to 1, whether the music fades, whether the text repeats over the music with
 * ttsDevideDur milliseconds between repeats, and whether any of them changed since the last
 * synthesis. Kept in drafts as JSON.
 */
public class AdvancedParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public float fgmusicVolume = 1.0f;
    public float bgmusicVolume = 0.5f;
    public boolean isBgmusicAlpha;
    public boolean isTextLoop;
    public int ttsDevideDur;
    public boolean isModified;
}
