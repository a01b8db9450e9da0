package com.iflytek.domain.bean;

/**
 * <p>
 * 用户权益对象
 * </p>
 *
 */
public class UserRightBean {

    /**
     * A plain public field that stays 0 until assigned.
     */
    public int surplus_tts_num;
}
