/*
 * Builds request signatures from a fastjson object. buildQueryString flattens the object into a
 * key=value string joined by '&' with keys in sorted order, and buildSign appends the key to that
 * string and hashes it with Md5Utils2.md5HexOfString. Nested objects recurse into the same format
 * and arrays are joined with commas, so the result depends on content and not on the order the
 * keys were inserted.
 */
package com.iflytek.common.util;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.ys.core.util.alc.Md5Utils2;
import com.iflytek.ys.core.util.common.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 接口签名工具类
 */
public class SignUtil {

    /**
     * 原文签名结果
     *
     * @param signObj    待签名的对象
     * @param privateKey 签名密钥
     */
    public static String buildSign(JSONObject signObj, String privateKey) {
        // For example, {b:"2", a:"1"} with key "k" gives "a=1&b=2", and "a=1&b=2k" is then hashed.
        String sign = buildQueryString(signObj);
        LogUtil.debug("headerParam", "headParam buildSignStr = " + sign);
        // 密钥只拼接在非空的待签名串之后
        if (StringUtils.isNotEmpty(sign)) {
            sign = sign + privateKey;
        }
        return Md5Utils2.md5HexOfString(sign);
    }



    /**
     * 原字符串签名结果
     */
    @SuppressLint("NewApi")
    public static String buildQueryString(JSONObject signObj) {

        //1-按字典序排序
        List<String> keys = new LinkedList<String>();
        keys.addAll(signObj.keySet());
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            //2-空字符串和空串键值对无需参与验签
            Object val = signObj.get(key);
            // Empty nested objects are dropped, but any other nested object is written as key=<its
            // own query string>, so {d:{x:1}} gives "d=x=1".
            if (val instanceof JSONObject) {
                JSONObject temp = (JSONObject) val;
                if (temp.size() == 0) {
                    continue;
                }
                sb.append(key);
                sb.append("=");
                sb.append(buildQueryString(temp));
                sb.append("&");
            } else if (val instanceof JSONArray) {
                StringBuilder tmpSb = new StringBuilder();
                ((JSONArray) val).forEach(v -> {
                    // Objects inside an array are flattened recursively and other elements use
                    // their string form, so [1,{y:2}] becomes "1,y=2".
                    Object objStr = (v instanceof JSONObject) ? buildQueryString((JSONObject) v) : v;
                    tmpSb.append(objStr).append(",");
                });
                if (tmpSb.length() > 0) {
                    //删除最后一个,
                    tmpSb.deleteCharAt(tmpSb.length() - 1);
                }
                // Unlike an empty object, an empty array is still written, as "key=".
                sb.append(key);
                sb.append("=");
                sb.append(tmpSb.toString());
                sb.append("&");
            } else if ((!(val instanceof CharSequence) || !StringUtils.isEmpty((CharSequence) val))) {
                // Only empty strings are skipped, so a null value is appended by StringBuilder as
                // "key=null".
                sb.append(key);
                sb.append("=");
                sb.append(val);
                sb.append("&");
            }
        }
        //删除最后一个&
        int sbLen = sb.length();
        if (sbLen > 0) {
            sb.deleteCharAt(sbLen - 1);
        }
        return sb.toString();
    }
}
