/*
 * Serializable holder for a promotional pop-up: its subject, action and close images, the pop-up
 * count, the link type and URL, start and end times, and an online flag. The fields are public and
 * are set directly, and toString prints each of them.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * 活动弹出框
 */

public class ActivityDialog implements Serializable{

    public String id;
    public String subject_img;
    public String action_btn_img;
    public String close_btn_img;
    public int type; // 弹框类型
    public int pop_num; // 弹出次数
    public int action_type; // 链接类型
    public String action_url; // 链接地址

    public long start_at;
    public long end_at;

    public int online;


    @Override
    public String toString() {
        return "ActivityDialog{" +
                "id='" + id + '\'' +
                ", subject_img='" + subject_img + '\'' +
                ", action_btn_img='" + action_btn_img + '\'' +
                ", close_btn_img='" + close_btn_img + '\'' +
                ", type=" + type +
                ", pop_num=" + pop_num +
                ", action_type=" + action_type +
                ", action_url='" + action_url + '\'' +
                ", start_at=" + start_at +
                ", end_at=" + end_at +
                ", online=" + online +
                '}';
    }


}
