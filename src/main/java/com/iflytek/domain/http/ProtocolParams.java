/*
 * Ordered list of name and value pairs for a request. Each add method turns its value into text
 * and appends a pair, keeping duplicates. UrlProtocolRequest walks getParams to copy the pairs
 * into a JSON object.
 */
package com.iflytek.domain.http;

import com.iflytek.common.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 请求协议的参数
 */
public class ProtocolParams implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Inner (non-static) class, so each pair also holds a reference to the ProtocolParams that
     * created it.
     */
    public class ProtocolParam implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String Name;
        public String Value;

        public ProtocolParam(String name, String value)
        {
            Name = name;
            Value = value;
        }
    }

    private ArrayList<ProtocolParam> mParams;

    public ProtocolParams()
    {
        mParams = new ArrayList<ProtocolParam>();
    }

    public void addBooleanParam(String name, boolean value)
    {
        mParams.add(new ProtocolParam(name, value ? "true" : "false"));
    }

    public void addDateParam(String name, Date datetime)
    {
        // datetime must not be null, because getTime is called on it.
        mParams.add(new ProtocolParam(name, DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", datetime.getTime())));
    }

    public void addIntParam(String name, int value)
    {
        mParams.add(new ProtocolParam(name, value + ""));
    }

    public void addLongParam(String name, long value)
    {
        mParams.add(new ProtocolParam(name, value + ""));
    }

    public void addStringCDATAParam(String name, String value)
    {
        // Unlike the other add methods, this one skips a null name or value instead of storing it.
        if (name == null || value == null)
            return;
        String cdata = "<![CDATA[" + value + "]]>";
        mParams.add(new ProtocolParam(name, cdata));
    }

    public void addStringParam(String name, String value)
    {
        mParams.add(new ProtocolParam(name, value));
    }

    /**
     * Returns the list itself, so changes made by the caller affect this object.
     */
    public ArrayList<ProtocolParam> getParams()
    {
        return mParams;
    }
}
