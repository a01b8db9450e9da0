/*
 * Serializable price record for a background music track, with the amount and validity times kept
 * as strings.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * 背景音乐价格
 */

public class BgMusicPrice implements Serializable{
    public String id;
    public String bgmusic_id;
    public String amount;
    public String start_at;
    public String end_at;
    public String desc_info;
}
