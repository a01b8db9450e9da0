/*
 * Base type for parsed HTTP results that carries the request that produced it and that request's
 * tag. Both fields are transient and marked so fastjson never fills them from response JSON;
 * HttpRequest sets them after parsing, on timeout or on error.
 */
package com.iflytek.framework.http;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 所有类型返回结果的高层抽象
 */
public class BaseHttpResult implements Serializable {

    private transient HttpRequest mHttpRequest;
    private transient Object tag;

    @JSONField(deserialize = false)
    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    @JSONField(deserialize = false)
    public Object getTag() {
        return tag;
    }

    @JSONField(deserialize = false)
    public void setHttpRequest(HttpRequest httpRequest) {
        mHttpRequest = httpRequest;
    }

    @JSONField(deserialize = false)
    public void setTag(Object tag) {
        this.tag = tag;
    }
}
