package com.iflytek.domain.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A sample text the user can pick as the text of a work: its title and its text. isSelect and
 * isOpen are the list's own state (picked, shown in full) and are not read from the server.
 */
public class TextTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String text;
    public String tag;

    @JSONField(deserialize = false, serialize = false)
    public boolean isSelect;

    @JSONField(deserialize = false, serialize = false)
    public boolean isOpen;
}
