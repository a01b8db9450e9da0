package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * One price level of a video template. Amounts are in the smallest coin unit; discount_amount is
 * the price when the video is made at an idle time, and a negative one means no idle-time price.
 */
public class VideoPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String template_id;
    public int level;
    public String level_name;
    public int real_amount;
    public int source_amount;
    public int discount_amount;
    public String desc_info;
    public String discount_desc;
    public String idle_desc;
}
