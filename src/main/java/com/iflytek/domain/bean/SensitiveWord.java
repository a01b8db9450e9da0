package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * One sensitive word that the text audit found: the word and how grave it is (a higher level is
 * graver).
 */
public class SensitiveWord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public int level;
}
