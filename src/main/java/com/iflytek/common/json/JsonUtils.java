/*
 * Parses JSON array text into a typed list with fastjson; null or whitespace-only text yields a
 * new empty list, and errors from fastjson are not caught.
 */
package com.iflytek.common.json;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析
 */
public class JsonUtils {

    /**
     * 把JSON数组文本解析为对象列表；文本为空时返回空列表
     */
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().length() == 0) {
            return new ArrayList<>();
        }
        return JSON.parseArray(text, clazz);
    }
}
