package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * 用户权益
 */
public class VipRightBean implements Serializable {
    /**
     * Plain holder with no checks: every field stays 0 until set.
     */
    public int type; //权益类型
    public int remove_mark; //是否去除水印 0默认，1去除
    public int im_group;  //否创建群聊 0默认，1创建
    public int audit_time; //审核时长
    public int free_vcn_count; //关联发音人的 最多允许操作台账个数
    public int tag_docm; //0默认 转写的媒体信息 1标记
    public long listen_num_day;  //试听每日总字数
    public long listen_words_once;//试听单次字数
    public int free_tts_num; //每日合成次数
    public long tts_words_once; //单次合成字数

}
